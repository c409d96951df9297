// Stand-in for Play services' base binder proxy (outside code; not rebuilt): a remote binder and its descriptor.
package app.adapter

import android.os.IBinder
import android.os.Parcel

open class ProxyHolder(@JvmField val remote: IBinder, @JvmField val descriptor: String) {
    /** Sends [data] one-way under [code] and recycles it. */
    fun transactOneWay(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
