// Stand-in for the deferred flusher that serves flush requests (outside code; not rebuilt).
package app.deferred

open class DeferredFlusher {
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
