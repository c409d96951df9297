// Stand-in for a Play services request parcelable (outside code; not rebuilt).
package services

import android.os.Parcel
import android.os.Parcelable

class ServiceRequest(@JvmField val value: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
    }
}
