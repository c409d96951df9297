// Stand-in for Firebase's RemoteMessage: the data map, message id, sent time and notification part of an FCM push.
package messaging

class PushMessage(
    private val data: Map<String, String>,
    private val messageId: String? = null,
    private val sentTime: Long = 0,
    private val notification: Notification? = null
) {
    class Notification(val title: String?, val body: String?)

    fun data(): Map<String, String> = data
    fun messageId(): String? = messageId
    fun sentTime(): Long = sentTime
    fun notification(): Notification? = notification
}
