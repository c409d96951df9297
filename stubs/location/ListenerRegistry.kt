// Stand-in for Play services' listener registry; unregister removes a key and completes with whether it was there.
package location

import calls.ListenerId
import task.TaskResultSource

class ListenerRegistry {
    val listeners = LinkedHashSet<ListenerId>()

    fun unregister(key: ListenerId, methodKey: Int): TaskResultSource =
        TaskResultSource().also { it.setResult(listeners.remove(key)) }
}
