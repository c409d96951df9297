// Stand-in for a remote service's binder proxy (outside code; not rebuilt).
package remote

import android.os.IBinder

class RemoteServiceProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String)
