// Stand-in for Play services' location client: a service client that also keeps registered listeners.
package location

import calls.ListenerId
import client.ServiceClient
import feature.ApiFeature
import task.TaskResultSource

class LocationClient(remote: LocationService, features: Array<ApiFeature>?) : ServiceClient(remote, features) {
    val listeners = LinkedHashSet<ListenerId>()

    fun unregisterListener(id: ListenerId, methodKey: Int): TaskResultSource =
        TaskResultSource().also { it.setResult(listeners.remove(id)) }
}
