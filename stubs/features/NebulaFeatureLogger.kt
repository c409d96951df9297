// Stand-in for the logging SDK's feature scope (outside code; not rebuilt): keeps the events sent to it.
package features

class NebulaFeatureLogger {
    val events: MutableList<Any> = ArrayList()

    fun sendEvent(event: Any) {
        events.add(event)
    }
}
