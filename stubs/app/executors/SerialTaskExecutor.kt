// Stand-in for an executor that runs submitted tasks one at a time, in order (outside code; not rebuilt).
package app.executors

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialTaskExecutor(private val executor: Executor) {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    fun submit(task: Runnable) {
        tasks.add(Runnable { try { task.run() } finally { scheduleNext() } })
        if (active == null) scheduleNext()
    }

    @Synchronized
    private fun scheduleNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
