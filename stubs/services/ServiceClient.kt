// Stand-in for Play services' connected client (outside code; not rebuilt): hands out the proxy it was given.
package services

class ServiceClient(private val service: Any?) {
    fun getService(): Any? = service
}
