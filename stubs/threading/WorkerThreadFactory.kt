// Stand-in for a worker thread factory (outside code; not rebuilt): names threads after the prefix it is given.
package threading

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class WorkerThreadFactory(private val prefix: String) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(r: Runnable): Thread = Thread(r, prefix + "-" + count.incrementAndGet())
}
