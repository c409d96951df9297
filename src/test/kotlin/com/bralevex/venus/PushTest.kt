/*
 * Tests the push path from arrival to Dart. UnifiedPushService receives messages and new tokens
 * and decides which SDK or notification channel handles each. The notifications it posts carry tap
 * intents that lead back to MainActivity, which forwards the payload on native_to_flutter. The
 * helpers read the notifications held by the shadow NotificationManager and the names of logged
 * Firebase Analytics events, and build a new service for each call. Counters such as
 * ReceiveEvents.received and T3_2.opens are read before acting, so only the change a test makes is
 * checked.
 */
package com.bralevex.venus

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import app.bridge.PushAnalytics
import app.push.KlaviyoMarketingPushRegistry
import com.google.firebase.analytics.FirebaseAnalytics
import com.klaviyo.analytics.Klaviyo
import com.webengage.sdk.android.WebEngage
import messaging.PushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import Y6.T3_2
import receipts.ReceiveEvents

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val posted: List<Notification> get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Each call builds and creates a new service instance, so no state carries over between calls.
     */
    private fun service() = Robolectric.buildService(UnifiedPushService::class.java).create().get()
    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun events() = FirebaseAnalytics.getInstance(app).a.events.map { it.name }

    @Test
    fun aPushIsLoggedAndShownAndItsTapReachesFlutterOnce() {
        val main = startMain()
        // Baselines taken before the message arrives, so counts left by earlier tests do not
        // affect the checks.
        val receipts = ReceiveEvents.received.size
        val opens = T3_2.opens.size
        // A message with the app's type and url, a google.c.a.e flag, a message id and a
        // notification block with title and body.
        service().onMessageReceived(
            PushMessage(mapOf("type" to "product", "url" to "https://shop.test/p/1", "google.c.a.e" to "1"), "m-1", 1000L,
                PushMessage.Notification("New in", "Fresh"))
        )
        // Arrival records one receipt and logs push_notification_receive.
        assertEquals(receipts + 1, ReceiveEvents.received.size)
        assertEquals("push_notification_receive", events().last())
        // single() proves exactly one notification was posted; it uses firebase_push_channel and
        // takes its title from the notification block.
        val notification = posted.single()
        assertEquals("firebase_push_channel", notification.channelId)
        assertEquals("New in", title(notification))
        // The tap intent targets MainActivity and keeps the message id, so the activity can tell a
        // push tap from other intents.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("m-1", tap.getStringExtra("google.message_id"))

        // onNewIntent is protected on Activity, so reflection delivers the same tap twice.
        repeat(2) { ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent", ClassParameter.from(Intent::class.java, tap)) }
        // Each tap forwards the payload with deep_link_url copied from url and push_source set to
        // firebase. The repeated tap is forwarded again rather than filtered, which is why the
        // payload appears twice.
        val payload = mapOf("type" to "product", "url" to "https://shop.test/p/1", "deep_link_url" to "https://shop.test/p/1",
            "push_source" to "firebase")
        assertEquals(listOf(payload, payload), main.toDart().map { it.second.arguments })
        assertTrue(main.toDart().all { it.first == "native_to_flutter" && it.second.method == "pushPayload" })
        // The second tap within two seconds repeats no standard open from the intent.
        assertEquals(opens + 3, T3_2.opens.size)

        // logFcmNotificationOpen stores its params with the null value turned into "" and logs
        // push_notification_open.
        main.call("flutter_to_native", "logFcmNotificationOpen", mapOf("type" to "sale", "google.c.a.e" to "1", "n" to null))
        assertEquals(mapOf("type" to "sale", "google.c.a.e" to "1", "n" to ""), PushAnalytics.lastParams)
        assertEquals("push_notification_open", events().last())
    }

    @Test
    fun aNewTokenGoesToWebEngageAndKlaviyo() {
        startMain()
        // The token reaches WebEngage. Klaviyo is not yet initialized, so the registry keeps the
        // token as pending.
        service().onNewToken("t1")
        assertEquals("t1", WebEngage.get().registrationId)
        assertEquals("t1", KlaviyoMarketingPushRegistry.pendingToken)
        // Once the registry is marked initialized, the next token goes straight to Klaviyo.
        KlaviyoMarketingPushRegistry.initialized = true
        service().onNewToken("t2")
        assertEquals("t2", Klaviyo.token)
    }

    @Test
    fun pushesAreRoutedByTheirPayload() {
        val main = startMain()
        val count = posted.size
        // An _k JSON with $message, a key_value_pairs JSON and a title make this a Klaviyo
        // message, shown on the klaviyo channel with that title.
        service().onMessageReceived(
            PushMessage(mapOf("_k" to "{\"\$message\":\"c7\"}", "key_value_pairs" to "{\"type\":\"collection\"}", "title" to "Sale"))
        )
        val klaviyo = posted.single { it.channelId == "klaviyo" }
        assertEquals("Sale", title(klaviyo))
        // Its tap forwards type from key_value_pairs, campaignId from the $message of _k, and
        // push_source klaviyo.
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent", ClassParameter.from(Intent::class.java, shadowOf(klaviyo.contentIntent).savedIntent))
        assertEquals(mapOf("type" to "collection", "campaignId" to "c7", "push_source" to "klaviyo"), main.toDart().single().second.arguments)
        // A com.klaviyo. key without a title lands on firebase_push_channel with the default title
        // "Notification". Its deep link comes from the u key of key_value_pairs, not from the URL
        // in the body.
        service().onMessageReceived(
            PushMessage(mapOf("com.klaviyo.x" to "1", "key_value_pairs" to "{\"u\":\"https://shop.test/s\"}", "body" to "see https://b.test"))
        )
        val fallback = posted.single { it.channelId == "firebase_push_channel" }
        assertEquals("Notification", title(fallback))
        assertEquals("https://shop.test/s", shadowOf(fallback.contentIntent).savedIntent.getStringExtra("deep_link_url"))
        // Each of the two Klaviyo-marked messages broadcasts KL_PUSH_ARRIVED once.
        assertEquals(listOf("KL_PUSH_ARRIVED", "KL_PUSH_ARRIVED"), shadowOf(app).broadcastIntents.map { it.action })

        val received = WebEngage.get().received.size
        // A webengage source goes to WebEngage without a notification posted here, and an empty
        // message is dropped. So only the two Klaviyo-marked messages added notifications.
        service().onMessageReceived(PushMessage(mapOf("source" to "webengage", "title" to "Hi")))
        service().onMessageReceived(PushMessage(emptyMap()))
        assertEquals(received + 1, WebEngage.get().received.size)
        assertEquals(count + 2, posted.size)
    }

    @Test
    fun extractPayloadKeepsTheAppsOwnKeys() {
        // The com.klaviyo. prefix is stripped and keys with empty values are dropped, as e is.
        // Then type is added from key, campaignId from the $message of _k, and push_source
        // klaviyo.
        val klaviyo = Intent().putExtra("com.klaviyo.key_value_pairs", "{\"key\":\"collection\",\"value\":\"sale\",\"e\":\"\"}")
            .putExtra("com.klaviyo._k", "{\"\$message\":\"c9\"}").putExtra("com.klaviyo.url", "https://shop.test/c")
        assertEquals(
            mapOf("key" to "collection", "value" to "sale", "url" to "https://shop.test/c", "type" to "collection",
                "campaignId" to "c9", "push_source" to "klaviyo"),
            MainActivity.extractPayload(klaviyo)
        )
        // For an FCM intent, google. and gcm. keys, from, collapse_key and empty values are
        // dropped, leaving only the app's own offer.
        val fcm = Intent().putExtra("google.message_id", "m").putExtra("gcm.n.e", "1").putExtra("from", "x")
            .putExtra("collapse_key", "k").putExtra("offer", "10").putExtra("empty", "")
        assertEquals(mapOf("offer" to "10"), MainActivity.extractPayload(fcm))
        // A webengage source keeps every extra as it is, google.message_id included.
        val webEngage = Intent().putExtra("source", "webengage").putExtra("google.message_id", "m")
        assertEquals(mapOf("source" to "webengage", "google.message_id" to "m"), MainActivity.extractPayload(webEngage))

        // A key such as offer makes the payload custom. The google.c.a.e flag, from, push_source
        // and deep_link_url on their own leave it not custom.
        assertTrue(PushAnalytics.isCustomPayload(mapOf("google.c.a.e" to "1", "offer" to "10")))
        assertFalse(PushAnalytics.isCustomPayload(mapOf("google.c.a.e" to "1", "from" to "x", "push_source" to "firebase", "deep_link_url" to "u")))
    }
}
