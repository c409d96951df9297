// Stand-in for an intent being processed by the messaging service (outside library; not rebuilt).
package app.messaging

import android.content.Intent

class IntentWork(val intent: Intent) {
    val completion = TaskCompletion()
}
