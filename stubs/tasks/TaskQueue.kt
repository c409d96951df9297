// Stand-in for a task queue that keeps its registered listeners (outside code; not rebuilt).
package tasks

import sequence.ListenerEntry

class TaskQueue {
    /** Registered listeners; users lock on this list. */
    @JvmField
    val listeners: MutableList<ListenerEntry> = ArrayList()
}
