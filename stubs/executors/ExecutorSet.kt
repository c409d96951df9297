// Stand-in for Play services' shared executors; immediate runs a task on the calling thread.
package executors

import java.util.concurrent.Executor

object ExecutorSet {
    @JvmField val immediate = Executor { it.run() }
}
