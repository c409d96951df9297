// Stand-in for Play services' task completion source (outside code; not rebuilt): keeps the result it is given.
package task

class CompletionSource {
    @Volatile
    var isComplete: Boolean = false
        private set

    @Volatile
    var value: Any? = null
        private set

    fun setResult(result: Any?) {
        value = result
        isComplete = true
    }
}
