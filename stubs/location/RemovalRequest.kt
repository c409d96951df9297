// Stand-in for Play services' geofence removal request: geofence ids (null: all), the PendingIntent, a tag.
package location

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable

class RemovalRequest(val ids: List<String>?, val pendingIntent: PendingIntent?, val tag: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(ids)
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest)
        dest.writeString(tag)
    }
}
