// Stand-in for Firebase's FirebaseMessagingService (a service, not rebuilt): FCM hands messages and tokens to it.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import messaging.PushMessage
import messaging.SendError

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: PushMessage) {}
    open fun onNewToken(token: String) {}
    open fun onDeletedMessages() {}
    open fun onMessageSent(msgId: String) {}
    open fun onSendError(msgId: String, error: SendError) {}
}
