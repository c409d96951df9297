// Stand-in for an atomic counter updater (outside code; short machine-made name).
package ka

import java.util.concurrent.atomic.AtomicInteger

class b_2 {
    fun incrementAndGet(counter: AtomicInteger): Int = counter.incrementAndGet()

    companion object {
        @JvmField
        val b = b_2()
    }
}
