package app.push

import analytics.KlaviyoEventTracker.Companion.normalizeCustomerId
import android.app.Activity
import android.content.Context
import android.util.Log
import com.klaviyo.analytics.Klaviyo
import com.klaviyo.analytics.model.ProfileKey

/**
 * Hands push tokens to Klaviyo once it is initialised; a token that arrives before then stays pending until
 * "initKlaviyo" drains it.
 */
object KlaviyoMarketingPushRegistry {
    @Volatile
    var initialized = false

    @Volatile
    var pendingToken: String? = null

    @JvmStatic
    fun registerPushToken(context: Context, token: String) {
        if (!initialized) {
            pendingToken = token
            Log.d("KlaviyoPush", "Klaviyo not initialised; token kept pending")
            return
        }
        Klaviyo.setPushToken(token)
    }

    /** Sets Klaviyo's external id from the customer id the Flutter side keeps in its shared preferences. */
    @JvmStatic
    fun syncExternalIdFromFlutterContext(activity: Activity) {
        val customerId = activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.customerId", null)
            .normalizeCustomerId()
        if (customerId.isNotEmpty()) {
            Klaviyo.k(ProfileKey.EXTERNAL_ID, customerId)
        }
    }
}
