// Stand-in for the submit service's request parcel.
package requests

import android.os.Parcel
import android.os.Parcelable

class SubmitRequest(val payload: String) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(payload)
}
