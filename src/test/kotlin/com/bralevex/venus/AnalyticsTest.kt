/*
 * Sends analytics events into MainActivity through method calls on the analytics channels, as Dart
 * would, and checks the metric names each tracker records. Each test starts a new activity with
 * startMain, which clears the static Klaviyo event list, so the assertions count only that test's
 * events. The Klaviyo events and the Meta service's logger are read back after the calls; Meta
 * uses its own standard names for some events and omits one. Other tests cover events dropped for
 * missing or wrongly typed fields, a throwing tracker placed first in the list, per-tracker rules
 * for price and store values, and customer id normalisation.
 */
package com.bralevex.venus

import analytics.AnalyticsTracker
import analytics.KlaviyoEventTracker.Companion.normalizeCustomerId
import analytics.MetaAnalyticsService
import com.klaviyo.analytics.Klaviyo
import o5.d_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * The store has surrounding spaces so that trimming shows up as IN in the recorded properties,
     * and the price is a Double.
     */
    private val product = mapOf("id" to "p1", "name" to "Shirt", "price" to 10.5, "currency" to "INR", "store" to " IN ")
    private val cart = mapOf("cartId" to "c1", "currency" to "INR", "totalPrice" to 21.0, "lineItem" to arrayListOf("p1"))
    private val collection = mapOf("id" to "col1", "name" to "Sale", "handle" to "sale")
    /**
     * The blank store here reaches Klaviyo unchanged as a single space through the login event, as
     * the price and store test asserts.
     */
    private val customer = mapOf("id" to "77", "email" to "a@b.co", "store" to " ")

    /**
     * The default channel is flutter_to_native_analytics; the first test alternates it with
     * native_to_flutter to show that both channels take the same events.
     */
    private fun MainActivity.track(arguments: Map<String, Any?>, channel: String = "flutter_to_native_analytics") =
        call(channel, "track", arguments)

    /**
     * Exactly one MetaAnalyticsService must be among the manager's services, because single()
     * throws otherwise.
     */
    private fun MainActivity.meta() = analyticsServiceManager.services.filterIsInstance<MetaAnalyticsService>().single().getLogger()

    @Test
    fun everyEventReachesBothTrackers() {
        val main = startMain()
        // d_2.userId is reset so that the final assertion sees only the value written during these
        // events.
        d_2.userId = null
        // Even-indexed events go over flutter_to_native_analytics and odd ones over
        // native_to_flutter; initialize and customer_profile produce no metric on either tracker,
        // according to the expected lists below.
        listOf(
            mapOf("event_type" to "initialize", "device_info" to mapOf("os" to "android")),
            mapOf("event_type" to "page_view", "page" to "home"),
            mapOf("event_type" to "top_nav_switch", "index" to 1, "title" to "Sale"),
            mapOf("event_type" to "bottom_bar_switch", "index" to 2, "title" to "Cart"),
            mapOf("event_type" to "side_nav_opened"),
            mapOf("event_type" to "side_nav_closed"),
            mapOf("event_type" to "login", "customer" to customer),
            mapOf("event_type" to "logout", "customer" to customer),
            mapOf("event_type" to "search_performed", "keyword" to "shirt"),
            mapOf("event_type" to "search_result_sorted", "keyword" to "shirt", "applied_sort" to mapOf("sort" to "price")),
            mapOf("event_type" to "search_result_filtered", "keyword" to "shirt", "applied_filter" to mapOf("size" to "M")),
            mapOf("event_type" to "product_view", "product" to product),
            mapOf("event_type" to "collection_view", "collection" to collection),
            mapOf("event_type" to "collection_sorted", "collection" to collection, "applied_sort" to mapOf("sort" to "new")),
            mapOf("event_type" to "collection_filtered", "collection" to collection, "applied_filter" to mapOf("c" to "red")),
            mapOf("event_type" to "cart_add", "product" to product),
            mapOf("event_type" to "cart_remove", "product" to product),
            mapOf("event_type" to "cart_view", "cart" to cart),
            mapOf("event_type" to "cart_quantity_update", "product" to product, "quantity" to 3),
            mapOf("event_type" to "checkout_start", "cart" to cart),
            mapOf("event_type" to "purchase", "checkout" to mapOf("orderId" to "o1", "subTotalPrice" to 20.0,
                "discountAmount" to 1.0, "lineItems" to hashMapOf("p1" to 1), "currencyCode" to "INR", "totalPrice" to 19.0)),
            mapOf("event_type" to "wishlist_add", "product" to product),
            mapOf("event_type" to "wishlist_remove", "product" to product),
            mapOf("event_type" to "variant_changed", "product" to product),
            mapOf("event_type" to "back_in_stock_subscribed", "product" to product),
            mapOf("event_type" to "customer_profile", "customer" to customer)
        ).forEachIndexed { i, event -> main.track(event, if (i % 2 == 0) "flutter_to_native_analytics" else "native_to_flutter") }

        // The first ten names are the same for both trackers and in the same order.
        val both = listOf("View Page", "Top Nav Switched", "Bottom Bar Switched", "Side Nav Opened", "Side Nav Closed",
            "Logged In", "Logged Out", "Search", "Search Result Sorted", "Search Result Filter")
        assertEquals(
            both + listOf("Viewed Product", "Viewed Collection", "Collection Sorted", "Collection Filtered", "Added to Cart",
                "Removed from Cart", "Track Cart", "Cart Quantity Updated", "Started Checkout", "Purchased", "Added to Wishlist",
                "Removed From Wishlist", "Variant Changed", "Back In Stock Subscribed"),
            Klaviyo.events.map { it.metric.name }
        )
        // Meta uses its standard names for product view, cart add, checkout start and purchase,
        // and has no entry for back_in_stock_subscribed.
        assertEquals(
            both + listOf("fb_mobile_content_view", "Viewed Collection", "Collection Sorted", "Collection Filtered",
                "fb_mobile_add_to_cart", "Removed from Cart", "Track Cart", "Cart Quantity Updated", "fb_mobile_initiated_checkout",
                "fb_mobile_purchase", "Added to Wishlist", "Removed From Wishlist", "Variant Changed"),
            main.meta().events.map { it.first }
        )
        // The login customer's id 77 is expected as Klaviyo's external id in the full Shopify
        // customer global-id form, while d_2.userId keeps the bare 77.
        assertEquals("gid://shopify/Customer/77", Klaviyo.c())
        assertEquals("77", d_2.userId)
    }

    @Test
    fun requiredFieldsDropAnEventAndAThrowingServiceIsSkipped() {
        val main = startMain()
        // Each event below fails a required-field rule: index is a String, quantity is a Double,
        // product is missing, applied_sort is missing twice, and event_type is missing. None of
        // them reaches either tracker.
        main.track(mapOf("event_type" to "top_nav_switch", "index" to "1", "title" to "Sale"))
        main.track(mapOf("event_type" to "cart_quantity_update", "product" to product, "quantity" to 2.0))
        main.track(mapOf("event_type" to "product_view"))
        main.track(mapOf("event_type" to "search_result_sorted", "keyword" to "shirt"))
        main.track(mapOf("event_type" to "collection_sorted", "collection" to collection))
        main.track(mapOf("page" to "home"))
        assertEquals(0, Klaviyo.events.size)
        assertEquals(0, main.meta().events.size)

        // Every method of this proxy throws; placed first in the list, it must not stop the later
        // trackers from recording.
        val failing = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsTracker::class.java)) { _, _, _ ->
            throw IllegalStateException("down")
        } as AnalyticsTracker
        main.analyticsServiceManager.services.add(0, failing)
        main.track(mapOf("event_type" to "product_view", "product" to product))
        main.track(mapOf("event_type" to "cart_add", "product" to product))
        assertEquals(listOf("Viewed Product", "Added to Cart"), Klaviyo.events.map { it.metric.name })
        assertEquals(listOf("fb_mobile_content_view", "fb_mobile_add_to_cart"), main.meta().events.map { it.first })
    }

    @Test
    fun pricesStoresAndCustomerIdsFollowEachTrackersRules() {
        val main = startMain()
        // Adding a price pair to the map replaces the Double price with the Int 5.
        main.track(mapOf("event_type" to "product_view", "product" to product + ("price" to 5)))
        // Klaviyo needs a Double price; Meta takes any number.
        assertEquals(0, Klaviyo.events.size)
        assertEquals(listOf("fb_mobile_content_view"), main.meta().events.map { it.first })
        main.track(mapOf("event_type" to "cart_add", "product" to product))
        // A store made only of spaces trims to empty, so the store key is left out of the
        // properties.
        main.track(mapOf("event_type" to "cart_remove", "product" to product + ("store" to "  ")))
        main.track(mapOf("event_type" to "login", "customer" to customer))
        // The product store " IN " is trimmed to IN, the all-space store is absent so get yields
        // null, and the customer store from login keeps its single space.
        assertEquals(listOf("IN", null, " "), Klaviyo.events.map { it.properties["store"] })
        assertFalse(Klaviyo.events[1].properties.containsKey("store"))

        // normalizeCustomerId trims the value, turns a bare number into the customer global id,
        // keeps only the last segment of a case-varied global id, passes other ids through, and
        // gives an empty string for blank or null input.
        assertEquals(
            listOf("gid://shopify/Customer/123", "gid://shopify/Customer/9", "abc-1", "", ""),
            listOf(" 123 ", "GID://shopify/Customer/x/9", "abc-1", " ", null).map { it.normalizeCustomerId() }
        )
    }
}
