/*
 * Checks what a cold start of the main activity with a push intent sets up. This covers the method
 * channels and the platform view factory it registers, the WebView debugging switch, checkout
 * preloading, and how the push payload is handed to Dart. DebugSwitchShadow replaces WebView's
 * static debugging setter for this test, so the value the app passes can be read back.
 */
package com.bralevex.venus

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Keeps what the app sets on WebView's debugging switch, which Robolectric drops. */
@Implements(WebView::class)
class DebugSwitchShadow {
    companion object {
        /**
         * Stays null until the app calls the setter, so a null would mean the switch was never
         * touched.
         */
        var enabled: Boolean? = null

        @JvmStatic @Implementation
        fun setWebContentsDebuggingEnabled(on: Boolean) { enabled = on }
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    @Config(shadows = [DebugSwitchShadow::class])
    fun coldStartWithPushRegistersChannelsAndHandsThePayloadOverOnce() {
        // The intent carries a google.message_id extra, as the tap intents in the push tests do,
        // alongside the app's own type and url.
        val push = Intent(Intent.ACTION_MAIN)
            .putExtra("type", "product").putExtra("url", "https://shop.test/p/1").putExtra("google.message_id", "m-1")
        val activity = startMain(push)
        val engine = activity.flutterEngine
        val messenger = engine.c.f

        // Exactly these five channel names are registered, no more and no fewer.
        assertEquals(
            setOf("com.bralevex.venus/webview", "native_to_flutter", "native_to_flutter_data", "flutter_to_native",
                "flutter_to_native_analytics"),
            messenger.handlers.keys
        )
        // A single platform view factory is registered, under native_webview.
        assertEquals(setOf("native_webview"), engine.r.a.factories.keys)
        // A build that is not debuggable keeps its web contents from debuggers.
        assertEquals(false, DebugSwitchShadow.enabled)
        assertEquals(true, com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit.configuration.preloading.enabled)
        // A cold start keeps the payload for Dart instead of sending it.
        assertEquals(emptyList<Any>(), messenger.toDart)

        // The kept payload is returned without the google.message_id extra. The second call gets
        // null, so the payload is handed over only once.
        assertEquals(
            mapOf("type" to "product", "url" to "https://shop.test/p/1"),
            activity.call("flutter_to_native", "getInitialNotification").value
        )
        assertNull(activity.call("flutter_to_native", "getInitialNotification").value)
    }
}
