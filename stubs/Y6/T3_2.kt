// Stand-in for Firebase messaging's notification-open logging (short machine-made name): the opens are logged and kept.
package Y6

import android.os.Bundle
import android.util.Log

object T3_2 {
    val opens = ArrayList<Bundle>()

    @JvmStatic
    fun b(extras: Bundle) {
        opens.add(Bundle(extras))
        Log.i("FirebaseMessaging", "notification_open c_id=${extras.getString("google.c.a.c_id")} keys=${extras.keySet().sorted()}")
    }
}
