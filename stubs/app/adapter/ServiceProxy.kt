// Stand-in for a Play services binder proxy; keeps each transaction (code and data) it sends.
package app.adapter

import android.os.Parcel

open class ServiceProxy {
    val sent = ArrayList<Pair<Int, Parcel>>()

    fun obtainData(): Parcel = Parcel.obtain()

    fun transact(data: Parcel, code: Int) { sent.add(code to data) }
}
