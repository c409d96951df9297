package com.bralevex.venus

import android.content.Intent
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun coldStartWithPushRegistersChannelsAndHandsThePayloadOverOnce() {
        MainActivity.pendingPushPayload = null
        val push = Intent(Intent.ACTION_MAIN)
            .putExtra("type", "product").putExtra("url", "https://shop.test/p/1").putExtra("google.message_id", "m-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        val engine = activity.flutterEngine
        val messenger = engine.c.f

        assertEquals(
            setOf("com.bralevex.venus/webview", "native_to_flutter", "native_to_flutter_data", "flutter_to_native",
                "flutter_to_native_analytics"),
            messenger.handlers.keys
        )
        assertEquals(setOf("native_webview"), engine.r.a.factories.keys)
        assertEquals(true, com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit.configuration.preloading.enabled)
        // A cold start keeps the payload for Dart instead of sending it.
        assertEquals(emptyList<Any>(), messenger.toDart)

        val first = Capture().also { messenger.dispatch("flutter_to_native", MethodCall("getInitialNotification", null), it) }
        assertEquals(mapOf("type" to "product", "url" to "https://shop.test/p/1"), first.value)
        val second = Capture().also { messenger.dispatch("flutter_to_native", MethodCall("getInitialNotification", null), it) }
        assertNull(second.value)
    }
}

/** Keeps a channel reply. */
class Capture : MethodChannel.Result {
    var value: Any? = null
    var error: String? = null
    var notImplemented = false
    override fun success(result: Any?) { value = result }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode }
    override fun notImplemented() { notImplemented = true }
}
