// Stand-in for the scheduler that flushes requested writes (outside code; not rebuilt).
package app.tasks

open class FlushScheduler {
    var flushRequested = false
    var flushCount = 0

    // A flush serves a pending request and clears it; without one it does nothing.
    open fun flush() {
        if (flushRequested) {
            flushRequested = false
            flushCount++
        }
    }
}
