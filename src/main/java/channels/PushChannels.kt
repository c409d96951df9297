package channels

import android.app.NotificationChannel
import android.app.NotificationManager

/**
 * The notification channel that the app's own push notifications are posted on.
 */
object PushChannels {
    @JvmStatic
    fun createChannel(): NotificationChannel =
        NotificationChannel("firebase_push_channel", "Push notifications", NotificationManager.IMPORTANCE_HIGH)

    @JvmStatic
    fun configureChannel(channel: NotificationChannel) {
        channel.description = "Offers, orders and other notifications"
        channel.enableVibration(true)
    }
}
