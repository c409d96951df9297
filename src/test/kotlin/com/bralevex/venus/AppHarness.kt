package com.bralevex.venus

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import app.bridge.PushAnalytics
import app.push.KlaviyoMarketingPushRegistry
import com.klaviyo.analytics.Klaviyo
import com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric

/** Keeps a channel reply. */
class Capture : MethodChannel.Result {
    var value: Any? = null
    var error: String? = null
    var notImplemented = false
    var answered = false
    override fun success(result: Any?) { value = result; answered = true }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode; answered = true }
    override fun notImplemented() { notImplemented = true; answered = true }
}

/** Starts MainActivity as Android does, after clearing what earlier tests left in static state. */
fun startMain(intent: Intent? = null): MainActivity {
    MainActivity.pendingPushPayload = null
    PushAnalytics.lastMessageId = null
    PushAnalytics.lastOpenTime = 0
    PushAnalytics.lastParams = null
    KlaviyoMarketingPushRegistry.initialized = false
    KlaviyoMarketingPushRegistry.pendingToken = null
    Klaviyo.i()
    Klaviyo.token = null
    Klaviyo.events.clear()
    ShopifyCheckoutSheetKit.invalidate()
    ShopifyCheckoutSheetKit.processor = null
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** What Dart does: a method call on one of the app's channels. */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null): Capture =
    Capture().also { flutterEngine.c.f.dispatch(channel, MethodCall(method, arguments), it) }

/** The calls the app made toward Dart, as "channel method". */
fun MainActivity.toDart(): List<Pair<String, MethodCall>> = flutterEngine.c.f.toDart

/** A main-frame request for [url], as a web view hands it to its client. */
fun webRequest(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
