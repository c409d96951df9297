// Stand-in for a Play services binder proxy (outside code; not rebuilt).
package binding

import android.os.IBinder
import app.adapter.ProxyHolder

class ServiceProxy(remote: IBinder, descriptor: String) : ProxyHolder(remote, descriptor)
