// Stand-in for a Play services client (outside code; not rebuilt): answers with the service it is given.
package binding

import service.ServiceHolder

class ServiceClient(private val service: ServiceProxy) : ServiceHolder {
    override fun getService(): Any? = service
}
