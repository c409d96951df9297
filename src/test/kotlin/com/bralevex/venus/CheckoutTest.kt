/*
 * Robolectric tests that drive checkout through the app's method channels and the sheet kit's
 * event processor, then read back what was queued for Dart. Each test starts the main activity
 * with startMain, calls a channel method with call, and checks the kit's recorded state or the
 * messages collected by toDart. That state is the preloaded and presented URL, the processor and
 * the error recovery. ShopifyCheckoutSheetKit is a process-wide object, so each assertion on it
 * follows calls made earlier in the same test.
 */
package com.bralevex.venus

import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import app.adapter.DelegatingAdapter
import app.bridge.CheckoutEventBridge
import com.shopify.checkoutsheetkit.CheckoutException
import com.shopify.checkoutsheetkit.ColorScheme
import com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit
import com.shopify.checkoutsheetkit.lifecycleevents.CheckoutCompletedEvent
import com.shopify.checkoutsheetkit.pixelevents.Checkout
import com.shopify.checkoutsheetkit.pixelevents.CheckoutLineItem
import com.shopify.checkoutsheetkit.pixelevents.DiscountApplication
import com.shopify.checkoutsheetkit.pixelevents.MoneyV2
import com.shopify.checkoutsheetkit.pixelevents.ProductVariant
import com.shopify.checkoutsheetkit.pixelevents.StandardPixelEvent
import com.shopify.checkoutsheetkit.pixelevents.StandardPixelEventData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    /**
     * Drains the main looper before reading, so work posted there has run. Each message is
     * rendered as "method arguments", so a whole sequence compares as a list of strings, order
     * included.
     */
    private fun MainActivity.sentToDart(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return toDart().map { "${it.second.method} ${it.second.arguments}" }
    }

    @Test
    fun checkoutIsPresentedPreloadedAndItsEventsReachFlutter() {
        val main = startMain()
        val kit = ShopifyCheckoutSheetKit
        // Starting the main activity alone sets the light colour scheme, before any channel call.
        assertTrue(kit.configuration.colorScheme is ColorScheme.Light)
        // preloadCheckout records its URL as the kit's preloaded URL; onCheckout then presents the
        // same URL and installs the activity's bridge as processor.
        main.call("flutter_to_native", "preloadCheckout", mapOf("checkoutUrl" to "https://shop.test/c/1"))
        assertEquals("https://shop.test/c/1", kit.preloadedUrl)
        main.call("flutter_to_native", "onCheckout", mapOf("checkoutUrl" to "https://shop.test/c/1"))
        assertEquals("https://shop.test/c/1", kit.presentedUrl)
        // Same instance, not an equal one, so events fired on kit.processor below land on the main
        // activity's bridge.
        assertSame(main.checkoutEventBridge, kit.processor)
        // invalidate clears the preload, putting the preloaded URL back to null.
        main.call("flutter_to_native", "invalidate")
        assertNull(kit.preloadedUrl)

        // The three lifecycle callbacks each map to one Dart method, sent in the order fired.
        // Completion carries order id and email, failure its error code, message and recoverable
        // flag, and cancel carries nothing.
        kit.processor!!.onCheckoutCompleted(CheckoutCompletedEvent(CheckoutCompletedEvent.OrderDetails("1001", "a@b.co")))
        kit.processor!!.onCheckoutFailed(CheckoutException("boom", "http_error", false))
        kit.processor!!.onCheckoutCanceled()
        assertEquals(
            listOf(
                "onCheckoutSuccess {orderId=1001, email=a@b.co}",
                "onCheckoutFailed {errorCode=http_error, message=boom, isRecoverable=false}",
                "onCheckoutCanceled "
            ),
            main.sentToDart()
        )
    }

    @Test
    fun onlyCompletedCheckoutPixelsReachFlutterWithMissingFieldsDefaulted() {
        val main = startMain()
        val bridge = main.checkoutEventBridge
        // One full line item and one with every field null, so the expected map shows the
        // defaults: missing strings become "", missing quantity and price 0.
        val checkout = Checkout(
            lineItems = listOf(
                CheckoutLineItem("l1", 2.0, "Shirt", ProductVariant("v1", null, MoneyV2(9.5, "INR"), null)),
                CheckoutLineItem(null, null, null, null)
            ),
            discountApplications = listOf(DiscountApplication("SALE", "code")),
            totalPrice = MoneyV2(19.0, "INR")
        )
        // Neither a page_viewed event nor a checkout_completed event without checkout data sends
        // anything to Dart.
        bridge.onWebPixelEvent(StandardPixelEvent("page_viewed", StandardPixelEventData(checkout)))
        bridge.onWebPixelEvent(StandardPixelEvent("checkout_completed", StandardPixelEventData(null)))
        assertEquals(emptyList<String>(), main.sentToDart())

        // Only checkout_completed carrying a checkout is sent. Line items are keyed by id, and the
        // null id becomes the empty-string key.
        bridge.onWebPixelEvent(StandardPixelEvent("checkout_completed", StandardPixelEventData(checkout)))
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val sent = main.toDart().single().second.arguments as Map<String, Any>
        assertEquals(
            mapOf(
                "l1" to mapOf("quantity" to 2.0, "variantId" to "v1", "variantName" to "", "price" to 9.5, "currencyCode" to "INR",
                    "productName" to "Shirt", "productId" to ""),
                "" to mapOf("quantity" to 0, "variantId" to "", "variantName" to "", "price" to 0, "currencyCode" to "",
                    "productName" to "", "productId" to "")
            ),
            sent["lineItems"]
        )
        // Each DiscountApplication becomes one entry, from its first field to its second.
        assertEquals(mapOf("SALE" to "code"), sent["discounts"])
        // Values the checkout lacks come out as "" or 0: email, subtotal, discount amount and
        // order id. Total price 19.0 and currency INR pass through from totalPrice.
        assertEquals(listOf("", 19.0, "INR", 0, 0, ""), listOf("email", "totalPrice", "currencyCode", "subTotalPrice", "discountAmount", "orderId").map { sent[it] })
    }

    @Test
    fun errorRecoveryReportsTheFailureAndClearsWebState() {
        val main = startMain()
        // The kit's errorRecovery is a DelegatingAdapter whose delegate is the main activity
        // itself, so MainActivity makes the recovery decisions.
        val recovery = ShopifyCheckoutSheetKit.configuration.errorRecovery as DelegatingAdapter
        assertSame(main, recovery.delegate)
        // A cookie is set first so that clearing the web state can be observed.
        CookieManager.getInstance().setCookie("https://shop.test", "cart=1")
        val failure = CheckoutException("gone", "expired", true)
        // shouldRecoverFromError answers with the exception's recoverable flag, true here and
        // false for the next one. Each call also reports the failure to Dart as
        // onSheetKitSdkFailed.
        assertTrue(recovery.shouldRecoverFromError(failure))
        assertFalse(recovery.shouldRecoverFromError(CheckoutException("bad", "invalid", false)))
        // preRecoveryActions removes the cookie and reports the failure once more, which is why
        // the "expired" failure appears twice in the expected list.
        recovery.preRecoveryActions(failure, "https://shop.test/c/1")
        assertNull(CookieManager.getInstance().getCookie("https://shop.test"))
        assertEquals(
            listOf(
                "onSheetKitSdkFailed {errorCode=expired, message=gone, isRecoverable=true}",
                "onSheetKitSdkFailed {errorCode=invalid, message=bad, isRecoverable=false}",
                "onSheetKitSdkFailed {errorCode=expired, message=gone, isRecoverable=true}"
            ),
            main.sentToDart()
        )
    }

    @Test
    fun checkoutActivityPresentsItsUrlAndClosesOnCancelOnly() {
        // CheckoutActivity reads the checkoutUrl extra and presents it during setup, without a
        // channel call.
        val intent = Intent().putExtra("checkoutUrl", "https://shop.test/c/2")
        val activity = Robolectric.buildActivity(CheckoutActivity::class.java, intent).setup().get()
        // The activity installs its own CheckoutEventBridge as processor, read back here through
        // the kit.
        val bridge = ShopifyCheckoutSheetKit.processor as CheckoutEventBridge
        assertEquals("https://shop.test/c/2", ShopifyCheckoutSheetKit.presentedUrl)
        assertEquals(0, bridge.type)
        // Completion and failure leave the activity open; only cancellation finishes it.
        bridge.onCheckoutCompleted(CheckoutCompletedEvent(CheckoutCompletedEvent.OrderDetails("1", null)))
        bridge.onCheckoutFailed(CheckoutException("x", "y", false))
        assertFalse(activity.isFinishing)
        bridge.onCheckoutCanceled()
        assertTrue(activity.isFinishing)
    }
}
