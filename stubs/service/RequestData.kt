// Stand-in for a Play services request (outside code; not rebuilt): a parcelable holding its name.
package service

import android.os.Parcel
import android.os.Parcelable

class RequestData(@JvmField val name: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0
}
