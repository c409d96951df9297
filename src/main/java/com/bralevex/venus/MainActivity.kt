/*
 * Hosts the Flutter engine and connects native Android code to it. f registers a native WebView
 * platform view, creates four named method channels plus a WebView channel, attaches
 * NativeBridgeHandler instances and an analytics adapter, and passes saved login and cart values
 * to Flutter through a migration handler. Notification opens arrive through onCreate on cold start
 * and through onNewIntent afterwards. Both paths go through openPushIntent, which logs the open
 * once, extracts a payload from the intent extras, and either sends it over nativeToFlutterChannel
 * or keeps it in the shared pendingPushPayload. That channel is assigned only in f, so a payload
 * seen before then stays pending.
 */
package com.bralevex.venus

import K0.D0_2
import W6.t5_2
import Y6.T3_2
import Y6.q4_2
import app.adapter.DelegatingAdapter
import analytics.KlaviyoEventTracker
import analytics.MetaAnalyticsService
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.bridge.NativeBridgeHandler
import com.google.gson.Gson
import com.klaviyo.analytics.Klaviyo
import com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.LinkedHashMap
import l9.m_2
import m9.c_2
import app.analytics.AnalyticsServiceManager
import migration.DataMigrationHandler
import app.bridge.CheckoutEventBridge
import app.bridge.PushAnalytics
import org.json.JSONObject
import platformview.NativeWebViewFactory
import io.flutter.plugin.common.MethodChannel

class MainActivity : m_2() {
    private val flutterToNativeChannelName = "flutter_to_native"
    private val nativeToFlutterChannelName = "native_to_flutter"
    private val nativeToFlutterDataChannelName = "native_to_flutter_data"
    private val analyticsChannelName = "flutter_to_native_analytics"
    private val webViewChannelName = "com.bralevex.venus/webview"
    val checkoutEventBridge = CheckoutEventBridge(this, 1)
    /**
     * Public and lateinit because the companion's openPushIntent reads it through an activity
     * reference and checks isInitialized first; it stays unset until f runs.
     */
    lateinit var nativeToFlutterChannel: MethodChannel
    private lateinit var flutterToNativeChannel: MethodChannel
    private lateinit var nativeToFlutterDataChannel: MethodChannel
    private lateinit var analyticsMethodChannel: MethodChannel
    lateinit var delegate: DelegatingAdapter
    lateinit var analyticsServiceManager: AnalyticsServiceManager
    override fun f(flutterEngine: c_2) {

        @Suppress("DEPRECATION")
        if ((a != null && a?.q1!!.g).not())
            q4_2.a(flutterEngine)
        // Registers NativeWebViewFactory under the view type "native_webview", the string the
        // Flutter side must use to embed this view.
        flutterEngine.r.a.g(
            "native_webview",
            NativeWebViewFactory(flutterEngine.c.f)
        )

        MethodChannel(
            flutterEngine.c.f,
            webViewChannelName
        ).setMethodCallHandler(NativeBridgeHandler(this, 0))

        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // Web contents can be inspected from a debuggable build only.
        (android.webkit.WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0))

        nativeToFlutterChannel = MethodChannel(
            flutterEngine.c.f,
            nativeToFlutterChannelName
        )
        flutterToNativeChannel = MethodChannel(
            flutterEngine.c.f,
            flutterToNativeChannelName
        )
        nativeToFlutterDataChannel = MethodChannel(
            flutterEngine.c.f,
            nativeToFlutterDataChannelName
        )
        analyticsMethodChannel = MethodChannel(
            flutterEngine.c.f,
            analyticsChannelName
        )
        // Both trackers are added to the manager before it is wrapped in DelegatingAdapter, and
        // both fields are set before nativeToFlutterChannel gets its handler on the next line.
        analyticsServiceManager = AnalyticsServiceManager(2)
        analyticsServiceManager.services.add(KlaviyoEventTracker())
        analyticsServiceManager.services.add(MetaAnalyticsService())
        delegate = DelegatingAdapter(19, analyticsServiceManager)
        nativeToFlutterChannel.setMethodCallHandler(NativeBridgeHandler(this, 25))

        // Each of the three reads falls back to an empty string when its key is absent, so a
        // missing checkout ID reaches the JSON as cartId "".
        val cartData = getSharedPreferences("ROBIN_VAJRO", MODE_PRIVATE)
        val accessToken = cartData.getString("USER ACCESS TOKEN", "")
        val CHECKOUT_ID = cartData.getString("CHECKOUT_ID", "")
        val idToken = cartData.getString("ID TOKEN", "")
        val valueMap = mapOf(
            "accessToken" to accessToken,
            "cartId" to CHECKOUT_ID,
            "idToken" to idToken
        )
        // Only whether each token is empty or present is logged, not its value.
        println("Data migration accesstoken - ${if (accessToken.isNullOrEmpty()) "empty" else "present"}")
        println("Data migration checkoutId - $CHECKOUT_ID")
        println("Data migration idToken - ${if (idToken.isNullOrEmpty()) "empty" else "present"}")
        // Gson turns the three-entry map into a JSON object string; DataMigrationHandler receives
        // it together with the raw access token and the preferences object and answers calls on
        // the data channel.
        val json = Gson().toJson(valueMap)
        nativeToFlutterDataChannel.setMethodCallHandler(
            DataMigrationHandler(
                accessToken,
                this,
                json,
                cartData
            )
        )
        ShopifyCheckoutSheetKit.configure(NativeBridgeHandler(this, 1))
        flutterToNativeChannel.setMethodCallHandler(NativeBridgeHandler(this, 2))
        analyticsMethodChannel.setMethodCallHandler(NativeBridgeHandler(this, 3))
    }
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        t5_2.a(window, false)
        // The D0_2 call runs only on API 30 (R) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            D0_2.r(window)
        }
        // Cold-start open with emitToFlutter false: a recognised payload is only stored in
        // pendingPushPayload and never sent from here, even if the channel is already set.
        openPushIntent(this, intent, "cold_start", emitToFlutter = false)
    }

    override fun onNewIntent(intent: Intent) {
        // setIntent makes later intent reads see this intent instead of the one that created the
        // activity.
        setIntent(intent)
        Klaviyo.f(intent)
        try {
            // A non-empty payload is passed on so openPushIntent does not extract it again. When
            // extraction yields nothing but extras exist, openPushIntent gets null so its FCM open
            // logging still runs; its own extraction then gives an empty map again.
            val pushPayload = extractPayload(intent)
            if (pushPayload.isNotEmpty()) {
                openPushIntent(
                    this,
                    intent,
                    "on_new_intent",
                    pushPayload
                )
            } else if (intent.extras?.keySet() != null && intent.extras!!.keySet().isNotEmpty()) {
                openPushIntent(this, intent, "on_new_intent_extras_only", null)
            }
        } catch (_: Exception) {}
        // Exceptions from the push handling above are swallowed, so super.onNewIntent is always
        // reached.
        super.onNewIntent(intent)
    }

    companion object {
        /**
         * Holds the first push-like payload not yet delivered to Flutter; openPushIntent sets it
         * only while it is null and clears it after a send.
         */
        @JvmField
        var pendingPushPayload: java.util.HashMap<String, String>? = null

        /**
         * True when at least one of type, url, deeplink or license_code is present and non-empty;
         * a key mapped to "" counts as absent.
         */
        @JvmStatic
        fun hasPushKeys(map: Map<String, String>): Boolean =
            !map["type"].isNullOrEmpty() ||
                !map["url"].isNullOrEmpty() ||
                !map["deeplink"].isNullOrEmpty() ||
                !map["license_code"].isNullOrEmpty()

        /**
         * Returns an empty map when the intent or its extras are null. The Klaviyo path runs when
         * key-value or tracking text is non-blank, or when any extra key starts with _k or
         * contains klaviyo in any case. Its result is kept only if it has a push key or a
         * non-empty campaignId; otherwise the extras fallback below decides.
         */
        @JvmStatic
        fun extractPayload(intent: Intent?): Map<String, String> {
            if (intent?.extras == null) return emptyMap()
            val allExtras = PushAnalytics.bundleToMap(intent.extras!!)
            // Each value is taken from a string extra first, then from the flattened extras under
            // two alternative keys; the first non-null wins.
            var klaviyoKvPairs = intent.getStringExtra("com.klaviyo.key_value_pairs")
                ?: allExtras["key_value_pairs"]
                ?: allExtras["com.klaviyo.key_value_pairs"]
            val klaviyoTrackingData = intent.getStringExtra("com.klaviyo._k")
                ?: allExtras["com.klaviyo._k"]
                ?: allExtras["_k"]
            val hasKvPairs = !klaviyoKvPairs.isNullOrBlank() || !klaviyoTrackingData.isNullOrBlank()
            val hasNonGoogleExtras = allExtras.keys.any { it.startsWith("_k") || it.contains("klaviyo", true) }

            val payload = if (hasKvPairs || hasNonGoogleExtras) {
                buildMap(intent, allExtras, klaviyoKvPairs, klaviyoTrackingData)
            } else null

            // buildMap always adds push_source, so a non-null payload is never empty; this
            // push-key or campaign check is what decides whether it is used.
            if (payload != null && (hasPushKeys(payload) || payload["campaignId"]?.isNotEmpty() == true)) {
                return payload
            }

            // Example: extras {source=webengage, foo=bar} skip filtering and come back whole, as
            // does any intent with a non-empty license_code. Otherwise FCM keys (per
            // PushAnalytics.isFcmKey), com.klaviyo.* keys and empty values are dropped, and
            // insertion order is kept.
            if (allExtras["source"] != "webengage" && allExtras["license_code"].isNullOrEmpty()) {
                val filtered = LinkedHashMap<String, String>()
                allExtras.forEach { (key, value) ->
                    val shouldInclude = !PushAnalytics.isFcmKey(key) && !key.startsWith("com.klaviyo.")
                    if (shouldInclude && value.length > 0) {
                        filtered[key] = value
                    }
                }
                return filtered
            }
            return allExtras
        }

        /**
         * Fills the map in priority order: entries from the key-value JSON, then url, type and
         * value from plain extras, then from com.klaviyo.* extras, then the intent data string as
         * url. Malformed JSON in either input is ignored and leaves its part empty.
         */
        private fun buildMap(
            intent: Intent,
            allExtras: Map<String, String>,
            klaviyoKvPairs: String?,
            klaviyoTrackingData: String?
        ): LinkedHashMap<String, String> {
            val result = LinkedHashMap<String, String>()
            var campaignId = ""

            if (klaviyoTrackingData != null && !klaviyoTrackingData.isBlank()) {
                try {
                    // optString returns "" when the field is absent, so campaignId stays empty and
                    // is not added at the end.
                    campaignId = JSONObject(klaviyoTrackingData).optString("\$message")
                } catch (_: Exception) {}
            }

            if (klaviyoKvPairs != null && !klaviyoKvPairs.isBlank() && klaviyoKvPairs != "{}") {
                try {
                    val json = JSONObject(klaviyoKvPairs)
                    for (key in json.keys().asSequence()) {
                        // optString turns numbers and booleans into text. Empty values are skipped
                        // so they cannot block the putIfAbsent fallbacks below.
                        val value = json.optString(key)
                        if (value.length > 0) {
                            result[key] = value
                        }
                    }
                } catch (_: Exception) {}
            }

            // putIfAbsent keeps the first non-empty value per key, so a JSON url beats an extras
            // url, which in turn beats com.klaviyo.url.
            listOf(
                "url" to allExtras["url"],
                "type" to allExtras["type"],
                "value" to allExtras["value"],
                "url" to allExtras["com.klaviyo.url"],
                "type" to allExtras["com.klaviyo.type"],
                "value" to allExtras["com.klaviyo.value"]
            ).forEach { (key, value) ->
                if (!value.isNullOrEmpty()) {
                    result.putIfAbsent(key, value)
                }
            }

            intent.dataString?.takeIf { it.isNotEmpty() }?.let {
                result.putIfAbsent("url", it)
            }

            // When no type was found, a non-empty key entry stands in: JSON {"key":"product"} with
            // no type yields type=product.
            if (result["type"].isNullOrEmpty()) {
                result["key"]?.takeIf { it.isNotEmpty() }?.let { result["type"] = it }
            }
            // campaignId and push_source are plain assignments, so they overwrite any same-named
            // entry from the JSON.
            if (campaignId.isNotEmpty()) result["campaignId"] = campaignId
            result["push_source"] = "klaviyo"

            return result
        }

        @JvmStatic
        @JvmOverloads
        fun openPushIntent(
            activity: MainActivity,
            intent: Intent?,
            source: String,
            resolvedPayload: Map<String, String>? = null,
            emitToFlutter: Boolean = true
        ) {
            // Standard FCM open logging needs at least one extra and runs whether or not a payload
            // is found later.
            if (intent?.extras != null && !intent.extras!!.keySet().isEmpty()) {
                val extras = PushAnalytics.bundleToMap(intent.extras!!)
                val messageId = extras["google.message_id"] ?: extras["gcm.message_id"]
                // A repeat of the last logged message id within 2000 ms is skipped. With the last
                // open at 10,000 ms, the same id at 11,500 ms gives 1,500 < 2000 and counts as a
                // duplicate, while at 12,500 ms it is logged again. An intent without a message id
                // never counts as a duplicate.
                val isDuplicate = messageId != null &&
                    messageId == PushAnalytics.lastMessageId &&
                    System.currentTimeMillis() - PushAnalytics.lastOpenTime < 2000L

                if (isDuplicate) {
                    PushAnalytics.logSkipped("duplicate_standard_open", listOf(messageId))
                } else if (!PushAnalytics.hasAnalyticsFlag(extras)) {
                    PushAnalytics.logSkipped("no_fcm_analytics_flag", extras.keys)
                    Log.w(
                        "PushAnalytics",
                        "Background open: intent missing FCM analytics keys ($source); keys=${extras.keys.joinToString()}"
                    )
                } else {
                    try {
                        // The last id and time are updated only after T3_2.b returns without
                        // throwing, so a failed call does not block a retry inside the window.
                        T3_2.b(intent.extras!!)
                        Log.i("PushAnalytics", "MessagingAnalytics.logNotificationOpen from intent extras ($source)")
                        if (messageId != null) PushAnalytics.lastMessageId = messageId
                        PushAnalytics.lastOpenTime = System.currentTimeMillis()
                    } catch (e: Exception) {
                        Log.e("PushAnalytics", "logNotificationOpen(intent extras) failed ($source)", e)
                    }
                }
            }

            // A payload supplied by the caller bypasses extraction; an empty payload skips
            // everything below.
            val pushPayload = resolvedPayload ?: extractPayload(intent)
            if (pushPayload.isNotEmpty()) {
                PushAnalytics.logNotificationOpen(activity, pushPayload, source)

                // Only the first pending payload is kept; a later push that arrives while one is
                // waiting does not replace it.
                if ((hasPushKeys(pushPayload) || PushAnalytics.isCustomPayload(pushPayload)) && pendingPushPayload == null) {
                    pendingPushPayload = java.util.HashMap(pushPayload)
                }

                if (emitToFlutter && (hasPushKeys(pushPayload) || PushAnalytics.isCustomPayload(pushPayload))) {
                    // Without a Flutter channel yet the payload stays pending
                    if (activity::nativeToFlutterChannel.isInitialized) {
                        // The result callback is null, so delivery is not confirmed;
                        // pendingPushPayload is cleared as soon as invokeMethod returns.
                        activity.nativeToFlutterChannel.invokeMethod("pushPayload", pushPayload, null)
                        pendingPushPayload = null
                    }
                }
            }
        }
    }
}
