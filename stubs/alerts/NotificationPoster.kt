// Stand-in for AndroidX's NotificationManagerCompat: posts through Android's NotificationManager.
package alerts

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.util.Log

class NotificationPoster(val context: Context) {
    fun post(tag: String?, id: Int, notification: Notification) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(tag, id, notification)
        // Unlike AndroidX, each post is also logged here.
        Log.i("NotificationManager", "posted #$id on ${notification.channelId}")
    }
}
