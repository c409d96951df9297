// Stand-in for Play services' parcel writing helper (outside code; not rebuilt).
package parcel

import android.os.Parcel
import android.os.Parcelable

object ParcelHelper {
    @JvmField
    val defaultFlags: Int = 0

    /** Writes a presence flag (1, or 0 for null) and then the parcelable's fields. */
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }

    @JvmStatic
    fun writeTypedObject(parcel: Parcel, value: Parcelable?) = writeParcelable(parcel, value)
}
