/*
 * Receives FCM messages and sends each one that carries data down one of three display paths,
 * after recording analytics. onMessageReceived first copies the payload into the shared
 * PushAnalytics.lastParams. It then logs a receive event and a push_notification_receive event
 * when the payload qualifies. Klaviyo-style payloads try the Klaviyo notification, fall back to
 * showCustomNotification, and are then broadcast as KL_PUSH_ARRIVED. Payloads whose source is
 * webengage go to the WebEngage SDK, and all others are shown by showCustomNotification using the
 * message's notification title and body. onNewToken forwards each new token to WebEngage and
 * Klaviyo.
 */
package com.bralevex.venus

import alerts.BaseCallback
import alerts.NotificationBuilder
import alerts.NotificationPoster
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import channels.PushChannels
import com.google.android.gms.internal.measurement.X_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.klaviyo.pushFcm.KlaviyoNotification
import com.webengage.sdk.android.WebEngage
import java.util.HashMap
import messaging.PushMessage
import messaging.SendError
import receipts.ReceiveEvents
import setup.NotificationSetup
import app.push.KlaviyoMarketingPushRegistry
import app.bridge.PushAnalytics

class UnifiedPushService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: PushMessage) {

        val data = remoteMessage.data()
        // A message with no data returns here, so it is neither logged nor shown by this service.
        if (data.isEmpty()) {
            return
        }

        val previous = PushAnalytics.lastParams
        if (data.isNotEmpty()) {
            PushAnalytics.lastParams = HashMap(data)
        }

        // Log notification_receive if flag present in payload
        if (PushAnalytics.hasAnalyticsFlag(data)) {
            // The Intent only serves as a holder for extras; unlike showCustomNotification,
            // sentTime is added here even when it is zero.
            val bundle = android.content.Intent().apply {
                for ((key, value) in remoteMessage.data()) {
                    putExtra(key, value)
                }

                // Add additional message info
                remoteMessage.messageId()?.let { messageId -> putExtra("google.message_id", messageId) }
                remoteMessage.sentTime().let { timestamp -> putExtra("google.c.a.ts", timestamp) }
            }
            ReceiveEvents.logNotificationReceived(bundle)
            Log.d("UnifiedPushService", "Logged FCM notification_receive")
        } else {
            PushAnalytics.logSkipped("no_fcm_analytics_flag", data.keys)
        }

        // Log push_notification_receive event to Firebase Analytics
        if (PushAnalytics.containsAnalyticsKeys(data)) {
            // Any failure while building or logging the event is caught, so the notification is
            // still displayed.
            try {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)

                val params = Bundle()

                // Campaign tracking
                PushAnalytics.getNotificationId(data)
                    ?.let { params.putString(FirebaseAnalytics.Param.CAMPAIGN_ID, it) }
                    ?: remoteMessage.messageId()?.let { params.putString(FirebaseAnalytics.Param.CAMPAIGN_ID, it) }

                // Each let returns a non-null Unit after putting, so an elvis step runs only when
                // the previous key is absent. The title is therefore taken from title, else body,
                // else the notification title.
                data["title"]?.let { params.putString("notification_title", it) }
                    ?: data["body"]?.let { params.putString("notification_title", it) }
                    ?: remoteMessage.notification()?.title?.let { params.putString("notification_title", it) }

                data["push_source"]?.let { params.putString("push_source", it) }
                    ?: data["source"]?.let { params.putString("push_source", it) }

                data["type"]?.let { params.putString("push_type", it) }

                // Deep link tracking
                data["url"]?.let { params.putString("push_deeplink", it) }
                // This runs after the url line, so when a payload has both keys, deeplink
                // overwrites url.
                data["deeplink"]?.let { params.putString("push_deeplink", it) }

                // Timestamp
                val timestamp = remoteMessage.sentTime()
                // A sentTime of zero or less is treated as missing, and the device clock is
                // recorded instead.
                if (timestamp > 0) {
                    params.putLong("notification_timestamp", timestamp)
                } else {
                    params.putLong("notification_timestamp", System.currentTimeMillis())
                }

                val analytics = firebaseAnalytics.a
                analytics.a(X_2(analytics, null, "push_notification_receive", params, false))
            } catch (e: Exception) {
                Log.e("UnifiedPushService", "Failed to log push_notification_receive event", e)
            }
        } else {
            PushAnalytics.logSkipped("invalid_payload", data.keys)
        }

        Log.d("UnifiedPushService", "Push received: $data")

        // Klaviyo pushes try the Klaviyo SDK first, WebEngage pushes go to the WebEngage SDK
        if (isKlaviyoPush(data)) {
            Log.d("UnifiedPushService", "Detected Klaviyo push")
            val title = data["title"] ?: "Notification"
            val body = data["body"] ?: ""
            // The URL is taken from the url key, else the first http or https match in
            // key_value_pairs, else the first in body. The match stops at whitespace or a double
            // quote, so a URL inside a JSON string ends before its closing quote.
            val url = data["url"] ?: "https?://[^\\s\"]+".toRegex().find(data["key_value_pairs"] ?: "")?.value
            ?: "https?://[^\\s\"]+".toRegex().find(data["body"] ?: "")?.value
            val tag = data["notification_tag"]

            // Try Klaviyo native notification
            val klaviyoSuccess = runCatching {
                KlaviyoNotification(remoteMessage).a(this)
            }.onFailure {
                Log.w("UnifiedPushService", "KlaviyoNotification failed: ${it.message}")
            }.isSuccess

            if (!klaviyoSuccess) {
                Log.d("UnifiedPushService", "Showing fallback notification for Klaviyo")
                showCustomNotification(title, body, url, tag, remoteMessage)
            } else {
                Log.d("UnifiedPushService", "Klaviyo native notification displayed successfully")
            }

            // The broadcast is sent whether the Klaviyo or the fallback notification was shown.
            // The return keeps Klaviyo pushes out of the default path below.
            val intent = Intent("KL_PUSH_ARRIVED").apply {
                putExtra("payload", HashMap(data))
            }
            Log.d("Push Intent data", data.toString())
            sendBroadcast(intent)
            return
        } else if (data.containsKey("source") && data["source"] == "webengage") {
            Log.d("UnifiedPushService", "Detected WebEngage push")
            // WebEngage pushes are displayed by the SDK alone, with no custom notification here.
            WebEngage.get().receive(data)
            return
        }

        // Default: custom handling for Firebase push
        val title = remoteMessage.notification()?.title ?: "Notification"
        val body = remoteMessage.notification()?.body ?: ""

        showCustomNotification(title, body, data["url"], data["notification_tag"], remoteMessage)
    }

    fun showCustomNotification(title: String?, body: String?, url: String?, tag: String?, remoteMessage: PushMessage) {
        Log.d("UnifiedPushService", "Creating custom notification - Title: $title, Body: $body")

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Create notification channel for Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationSetup.prepare()
            val channel = PushChannels.createChannel()
            PushChannels.configureChannel(channel)
            notificationManager.createNotificationChannel(channel)
        }

        val data = remoteMessage.data()
        // Uses the same precedence as onMessageReceived, so a Klaviyo payload whose source is
        // webengage is still labelled klaviyo.
        val source = when {
            isKlaviyoPush(data) -> "klaviyo"
            data["source"] == "webengage" -> "webengage"
            else -> "firebase"
        }

        // Create intent to launch MainActivity with deep link
        val intent = Intent(this, MainActivity::class.java).apply {
            // With both flags, an existing MainActivity on top of the stack receives the intent
            // instead of a new instance being started.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            url?.let { putExtra("deep_link_url", it) }
            putExtra("push_source", source)
            // Data extras are put after deep_link_url and push_source, so a data key with either
            // name overwrites the computed value.
            for ((key, value) in remoteMessage.data()) {
                putExtra(key, value)
            }

            // Add additional message info
            remoteMessage.messageId()?.let { messageId -> putExtra("google.message_id", messageId) }
            remoteMessage.sentTime().takeIf { it > 0 }?.let { timestamp -> putExtra("google.c.a.ts", timestamp) }
        }

        // Create pending intent
        val requestCode = remoteMessage.messageId()?.hashCode() ?: tag?.hashCode() ?: System.currentTimeMillis().toInt()
        val pendingIntent = PendingIntent.getActivity(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Build notification
        val notificationBuilder = NotificationBuilder(this, "firebase_push_channel").apply {
            notification.icon = R.drawable.notification_icon
            contentTitle = NotificationBuilder.limitLength(title)
            contentText = NotificationBuilder.limitLength(body)
            setStyle(BaseCallback().apply {
                bigText = NotificationBuilder.limitLength(body)
            })
            setFlag(Notification.FLAG_AUTO_CANCEL, true)
            contentIntent = pendingIntent
            priority = 1 // high priority
        }

        // Notification ID from the tag, else the current time
        val notificationId = tag?.hashCode() ?: System.currentTimeMillis().toInt()

        NotificationPoster(this).post(tag, notificationId, notificationBuilder.build())

        Log.d("UnifiedPushService", "Custom notification displayed with ID: $notificationId")
    }

    override fun onNewToken(token: String) {
        Log.d("UnifiedPushService", "New FCM token received")

        try {
            // Each registration has its own try, so a failure in WebEngage does not stop the token
            // reaching Klaviyo.
            WebEngage.get().setRegistrationID(token)
            Log.d("UnifiedPushService", "Token registered with WebEngage")
        } catch (e: Exception) {
            Log.e("UnifiedPushService", "WebEngage token registration failed: ${e.message}")
        }

        try {
            KlaviyoMarketingPushRegistry.registerPushToken(applicationContext, token)
            Log.d("UnifiedPushService", "Token registered with Klaviyo")
        } catch (e: Exception) {
            Log.e("UnifiedPushService", "Klaviyo token registration failed: ${e.message}")
        }
    }

    override fun onDeletedMessages() {
        Log.d("UnifiedPushService", "Messages deleted")
    }

    override fun onMessageSent(msgId: String) {
        Log.d("UnifiedPushService", "Message sent: $msgId")
    }

    override fun onSendError(msgId: String, error: SendError) {
        Log.e("UnifiedPushService", "Send error for message $msgId: ${error.message}")
    }

    companion object {
        @JvmStatic
        fun isKlaviyoPush(map: Map<String, String>): Boolean {
            // True when any key starts with "_k" or contains klaviyo in any case, for example "_k"
            // or "Klaviyo_id"; an empty map gives false.
            return map.keys.any { key -> key.startsWith("_k") || key.contains("klaviyo", ignoreCase = true) }
        }
    }
}
