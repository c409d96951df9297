// Stand-in for Klaviyo's push notification display (a service, not rebuilt): posts the push through
// NotificationManager; a message without Klaviyo's "_k" tracking data is refused, as not the SDK's own. A tap opens the
// app's launcher activity with the push's data as extras under "com.klaviyo." keys.
package com.klaviyo.pushFcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import messaging.PushMessage

class KlaviyoNotification(private val message: PushMessage) {
    fun a(context: Context) {
        val data = message.data()
        check(data.containsKey("_k")) { "Not a Klaviyo message" }
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply {
            data.forEach { (key, value) -> putExtra("com.klaviyo." + key.removePrefix("com.klaviyo."), value) }
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val notification = Notification.Builder(context, "klaviyo")
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(data["title"])
            .setContentText(data["body"])
            .setContentIntent(PendingIntent.getActivity(context, data["_k"].hashCode(), intent, flags))
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(data["_k"].hashCode(), notification)
    }
}
