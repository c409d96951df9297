// Stand-in for the fetch service's request parcel.
package requests

import android.os.Parcel
import android.os.Parcelable

class FetchRequest(val query: String) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(query)
}
