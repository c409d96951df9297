// Stand-in for a Play services request config (outside code; not rebuilt): a parcelable holding its name.
package binding

import android.os.Parcel
import android.os.Parcelable

class ServiceConfig(@JvmField val name: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0
}
