// Stand-in for AndroidX's NotificationCompat.Builder: builds a real android.app.Notification.
package alerts

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

class NotificationBuilder(val context: Context, val channelId: String) {
    @JvmField
    val notification = Notification()
    /**
     * Unlike AndroidX, whose setContentTitle and setContentText trim text through limitLength,
     * these fields keep the text as given.
     */
    var contentTitle: CharSequence? = null
    var contentText: CharSequence? = null
    var contentIntent: PendingIntent? = null
    var priority = 0
    private var style: BaseCallback? = null

    fun setStyle(style: BaseCallback) {
        this.style = style
    }

    fun setFlag(mask: Int, value: Boolean) {
        notification.flags = if (value) notification.flags or mask else notification.flags and mask.inv()
    }

    @Suppress("DEPRECATION")
    fun build(): Notification {
        val builder = Notification.Builder(context, channelId)
            .setSmallIcon(notification.icon)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setPriority(priority)
        style?.let { builder.setStyle(Notification.BigTextStyle().bigText(it.bigText)) }
        return builder.build().also { it.flags = it.flags or notification.flags }
    }

    companion object {
        private const val MAX_CHARSEQUENCE_LENGTH = 5 * 1024

        @JvmStatic
        fun limitLength(cs: CharSequence?): CharSequence? =
            if (cs != null && cs.length > MAX_CHARSEQUENCE_LENGTH) cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH) else cs
    }
}
