// Stand-in for AndroidX's NotificationCompat.BigTextStyle.
package alerts

class BaseCallback {
    var bigText: CharSequence? = null
}
