// Stand-in for a bound remote service client (outside code; not rebuilt): hands out the proxy it was given.
package remote

class RemoteService(private val service: Any?) {
    fun getService(): Any? = service
}
