// Stand-in for the flusher of queued app events (outside code; not rebuilt).
package app.events

object EventFlusher {
    // Where a flush hands the queued events; set by the owner of the queue.
    var sender: (FlushReason) -> Unit = {}

    @JvmStatic
    fun flush(reason: FlushReason) = sender(reason)
}
