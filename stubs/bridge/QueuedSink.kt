// Stand-in for the video player's queuing event sink (outside code; not rebuilt): keeps the listener Dart's listen sets.
package bridge

import session.SessionCore

class QueuedSink(@JvmField val kind: Int) : SessionCore {
    /** The event sink installed when Dart listens; null before that and after cancel. */
    override var listener: Any? = null

    /** Called after [listener] changes; nothing is queued here, so there is nothing to hand on. */
    override fun notifyChanged() {
    }
}
