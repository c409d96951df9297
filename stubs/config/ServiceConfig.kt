// Stand-in for a remote service's config parcelable (outside code; not rebuilt).
package config

import android.os.Parcel
import android.os.Parcelable

class ServiceConfig(@JvmField val name: String, @JvmField val version: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(version)
    }
}
