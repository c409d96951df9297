// Stand-in for Play services' parcel helper: a presence flag, then the object's fields.
package app.adapter

import android.os.Parcel
import android.os.Parcelable

object ParcelHelper {
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) = parcel.writeTypedObject(value, 0)
}
