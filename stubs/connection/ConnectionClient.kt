// Stand-in for a Play services connection client (outside code; not rebuilt): answers with the service it is given.
package connection

import service.ServiceHolder

class ConnectionClient(private val service: ConnectionProxy) : ServiceHolder {
    override fun getService(): Any? = service
}
