/*
 * Turns a push payload, given as a string map, into up to two analytics records when a
 * notification is opened. The first is a standard open passed as a Bundle to T3_2.b, and the
 * second is a custom "push_notification_open" event sent through the measurement object of
 * FirebaseAnalytics. The key tests decide which of the two run. Volatile state ties calls
 * together: lastParams, when set, fills gaps in each incoming payload, and lastMessageId with
 * lastOpenTime suppress a second standard open of the same message within two seconds.
 */
package app.bridge

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.internal.measurement.X_2
import com.google.firebase.analytics.FirebaseAnalytics
import Y6.T3_2
import kotlin.jvm.Volatile

object PushAnalytics {
    // Keys that indicate an incoming push that should be mirrored into analytics
    val analyticsKeys = setOf(
        "campaignId",      // Campaign identifier
        "notification_id", // Notification identifier
        "notificationId",  // Notification identifier (camelCase variant)
        "firebase_notification",
        "push_source",
        "source",
        "deeplink",        // Optional deeplink
        "url",             // Optional URL
        "type",            // Optional notification type
        "title",           // Optional notification title
        "body"             // Optional notification body
    )
    /**
     * Written only on the standard-open path of logNotificationOpen; lastParams is read but never
     * written in this object.
     */
    @Volatile
    var lastMessageId: String? = null
    @Volatile
    var lastOpenTime: Long = 0
    @Volatile
    var lastParams: HashMap<String, String>? = null

    /**
     * Null values become "" and other values their toString(), e.g. an Int 5 becomes "5"; a null
     * or empty bundle gives an empty map.
     */
    fun bundleToMap(bundle: Bundle?): Map<String, String> {
        if (bundle == null || bundle.isEmpty) return emptyMap()
        val map = HashMap<String, String>()
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            map[key] = value?.toString() ?: ""
        }
        return map
    }

    /**
     * The first non-null of these keys wins, so {"notificationId":"n1","google.message_id":"m1"}
     * gives "n1"; an empty string still counts as found.
     */
    fun getNotificationId(params: Map<String, String>): String? {
        return params["campaignId"]
            ?: params["notification_id"]
            ?: params["notificationId"]
            ?: params["google.c.a.c_id"]
            ?: params["google.message_id"]
            ?: params["gcm.message_id"]
    }

    /**
     * Only the exact string "1" counts for google.c.a.e; "true" does not.
     */
    fun hasAnalyticsFlag(params: Map<String, String>): Boolean {
        return params["google.c.a.e"] == "1" ||
            !params["google.c.a.c_id"].isNullOrEmpty()
    }

    /**
     * Because of the last step, the result can depend on a payload stored by an earlier push.
     */
    fun isFcmMessage(params: Map<String, String>): Boolean {
        // Strongest signal: Google delivered analytics flags/campaign id.
        if (hasAnalyticsFlag(params)) return true

        // Otherwise fall back to any google.c.* key in the raw payload itself.
        for (key in params.keys) {
            if (key.startsWith("google.c.")) return true
        }

        // Finally fall back to the stored raw payload.
        lastParams?.let {
            if (hasAnalyticsFlag(it)) return true
        }
        return false
    }

    /**
     * Values are ignored, so {"title":""} counts. Because analyticsKeys includes generic names
     * like "url" and "type", a payload with only such a key also counts.
     */
    fun containsAnalyticsKeys(params: Map<String, String>): Boolean {
        if (params.isEmpty()) return false
        for (key in params.keys) {
            if (analyticsKeys.contains(key) ||
                key.startsWith("google.c.") ||
                key.startsWith("gcm.")
            ) {
                return true
            }
        }
        return false
    }

    // Keys that FCM itself adds to a message.
    fun isFcmKey(key: String): Boolean =
        key.startsWith("google.") || key.startsWith("gcm.") || key == "from" || key == "collapse_key"

    // True when the payload carries a data key of its own, beyond those FCM and the app's notification intent add.
    fun isCustomPayload(payload: Map<String, String>): Boolean = payload.keys.any { key ->
        !isFcmKey(key) && key != "push_source" && key != "deep_link_url"
    }

    /**
     * A null or empty key list leaves out the keys=[...] suffix.
     */
    fun logSkipped(reason: String, params: Collection<String>?) {
        val keys = params?.joinToString() ?: ""
        val details = if (keys.isNotEmpty()) " keys=[$keys]" else ""
        Log.d("PushAnalytics", "Skipped push analytics ($reason)$details")
    }

    fun logNotificationOpen(
        context: Context,
        params: Map<String, String>,
        source: String
    ) {
        // Merge with the last stored payload; non-empty incoming values take precedence
        var params = params
        // Example: stored {a:"1",b:"2"} and incoming {a:"",c:"3"} merge to {a:"1",b:"2",c:"3"}.
        lastParams?.let { stored ->
            val merged = HashMap(stored)
            for ((k, v) in params) {
                if (v.isNotEmpty()) merged[k] = v
            }
            params = merged
        }

        // Only transport ids are used to detect repeats; a null messageId never counts as a
        // duplicate.
        val messageId = params["google.message_id"] ?: params["gcm.message_id"]
        val withAnalytics = containsAnalyticsKeys(params)
        // Any analytics key is enough, so a payload carrying only "title" still takes the
        // standard-open path.
        val fromFcm = withAnalytics || isFcmMessage(params)

        // Standard Firebase open logging, skipped for non-FCM payloads and for a
        // repeated open of the same message within two seconds.
        if (!fromFcm) {
            logSkipped("no_fcm_analytics_flag", params.keys)
            Log.w("PushAnalytics", "Cannot log notification_open ($source); keys=${params.keys.joinToString()}")
        } else if (messageId != null && messageId == lastMessageId &&
            System.currentTimeMillis() - lastOpenTime < 2000L
        ) {
            logSkipped("duplicate_standard_open", listOf(messageId))
        } else {
            // Fill in google.c.*, gcm.* and "from" values that are missing or empty
            // from the stored raw payload.
            val merged = HashMap<String, String>(params)
            lastParams?.let { raw ->
                for ((key, value) in raw) {
                    val analyticsKey = key.startsWith("google.c.") ||
                        key.startsWith("gcm.") ||
                        key == "from"
                    if (!analyticsKey) continue
                    if (merged[key]?.isNotEmpty() != true) merged[key] = value
                }
                // After the first merge, a non-empty incoming "0" would survive, so this forces
                // "1" whenever the stored payload has it.
                if (merged["google.c.a.e"] != "1" && raw["google.c.a.e"] == "1") {
                    merged["google.c.a.e"] = "1"
                }
            }
            val analyticsParams = Bundle().apply {
                for ((k, v) in merged) putString(k, v)
            }
            val analyticsDebugKeys = analyticsParams.keySet().filter { it.startsWith("google.c.") }
            Log.d(
                "PushAnalytics",
                "notification_open attempt ($source) google.c.a.e=${analyticsParams.getString("google.c.a.e")} " +
                    "c_id=${analyticsParams.getString("google.c.a.c_id")} analyticsKeys=$analyticsDebugKeys"
            )
            try {
                // A failure here is logged and swallowed; lastMessageId and lastOpenTime are still
                // updated below.
                T3_2.b(analyticsParams)
                Log.i("PushAnalytics", "MessagingAnalytics.logNotificationOpen ($source)")
            } catch (e: Exception) {
                Log.e("PushAnalytics", "MessagingAnalytics.logNotificationOpen failed ($source)", e)
            }

            // A null messageId keeps the previous id while the time still moves forward.
            messageId?.let { lastMessageId = it }
            lastOpenTime = System.currentTimeMillis()
        }

        // The custom event needs at least one analytics key; an empty payload returns without a
        // log line.
        if (!withAnalytics) {
            if (params.isNotEmpty()) {
                logSkipped("invalid_payload", params.keys)
            }
            return
        }

        // Any exception in this block, including one from getInstance, is only logged.
        try {
            val analytics = FirebaseAnalytics.getInstance(context)
            val extras = Bundle()

            // Each pair prefers its first key; since ?: skips only null, an empty title is kept
            // over a non-empty body.
            getNotificationId(params)?.let { extras.putString("campaign_id", it) }
            (params["title"] ?: params["body"])?.let {
                extras.putString("notification_title", it)
            }
            (params["push_source"] ?: params["source"])?.let {
                extras.putString("push_source", it)
            }
            params["type"]?.let { extras.putString("push_type", it) }
            (params["url"] ?: params["deeplink"])?.let {
                extras.putString("push_deeplink", it)
            }
            extras.putLong("notification_timestamp", System.currentTimeMillis())

            val measurement = analytics.a
            measurement.a(X_2(measurement, null, "push_notification_open", extras, false))
        } catch (e: Exception) {
            Log.e("PushAnalytics", "Failed to log push_notification_open", e)
        }
    }
}
