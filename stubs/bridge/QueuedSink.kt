// Stand-in for the video player's queuing event sink (outside code; not rebuilt): keeps the listener Dart's listen sets.
package bridge

class QueuedSink(@JvmField val kind: Int) {
    /** The event sink installed when Dart listens; null before that and after cancel. */
    @JvmField
    var listener: Any? = null

    /** Called after [listener] changes; nothing is queued here, so there is nothing to hand on. */
    fun notifyChanged() {
    }
}
