// Stand-in for the completion source of a messaging task (outside library; not rebuilt).
package app.messaging

class TaskCompletion {
    var isComplete = false
        private set
    var value: Any? = null
        private set

    fun setResult(result: Any?) {
        check(!isComplete) { "Task is already complete" }
        value = result
        isComplete = true
    }
}
