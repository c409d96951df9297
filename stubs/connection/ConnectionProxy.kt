// Stand-in for a Play services connection binder proxy (outside code; not rebuilt).
package connection

import android.os.IBinder
import app.adapter.ProxyHolder

class ConnectionProxy(remote: IBinder, descriptor: String) : ProxyHolder(remote, descriptor)
