// Stand-in for Firebase messaging's notification-receive logging: the receipts are logged and kept.
package receipts

import android.content.Intent
import android.util.Log

object ReceiveEvents {
    val received = ArrayList<Intent>()

    @JvmStatic
    fun logNotificationReceived(intent: Intent) {
        received.add(intent)
        Log.i("FirebaseMessaging", "notification_receive keys=${intent.extras?.keySet()?.sorted()}")
    }
}
