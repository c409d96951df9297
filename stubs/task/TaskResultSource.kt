// Stand-in for Play services' task completion source: set once, then its completion listeners run.
package task

import java.util.concurrent.Executor
import java.util.function.Consumer

/**
 * Listeners attach here and receive this source, whereas Play services attaches them to the
 * source's Task.
 */
class TaskResultSource {
    var value: Any? = null
        private set
    var isComplete = false
        private set
    private val waiting = ArrayList<Pair<Executor, Consumer<in TaskResultSource>>>()

    fun setResult(value: Any?) {
        check(!isComplete) { "Task is already complete" }
        this.value = value
        isComplete = true
        waiting.forEach { (executor, listener) -> executor.execute { listener.accept(this) } }
        waiting.clear()
    }

    fun addCompletionListener(executor: Executor, listener: Consumer<in TaskResultSource>): TaskResultSource {
        if (isComplete) executor.execute { listener.accept(this) } else waiting.add(executor to listener)
        return this
    }
}
