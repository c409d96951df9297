// Stand-in for Play services' safe-parcel writer: a presence flag, then the object's fields.
package location

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    @JvmStatic
    fun write(parcel: Parcel, value: Parcelable?) = parcel.writeTypedObject(value, 0)
}
