// Stand-in for a pending task (outside code; not rebuilt): runs the action it was given.
package pending

class PendingTask(private val action: Runnable) {
    fun run() {
        action.run()
    }
}
