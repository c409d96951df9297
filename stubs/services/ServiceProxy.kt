// Stand-in for Play services' base binder proxy (outside code; not rebuilt): sends one-way transactions to its binder.
package services

import android.os.IBinder
import android.os.Parcel

class ServiceProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String) {
    fun send(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
