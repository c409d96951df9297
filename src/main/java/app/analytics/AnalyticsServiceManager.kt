/*
 * Fans each app event out to every AnalyticsTracker in the services list, in list order. Each
 * public on* method names its event and passes a lambda to forEachService. That method runs the
 * lambda once per tracker and catches any Exception, so a failing tracker is logged and the
 * trackers after it still get the event. Callers fill the public services list; nothing here adds
 * or removes trackers. The back-in-stock event does not use the list and goes straight to a static
 * method on KlaviyoEventTracker.
 */
package app.analytics

import analytics.AnalyticsTracker
import analytics.KlaviyoEventTracker
import android.util.Log
import java.util.HashMap

/**
 * Hands each analytics event to every service; a service that throws is logged and skipped.
 */
class AnalyticsServiceManager(initialCapacity: Int) {
    /**
     * Public and mutable so callers can register trackers directly; initialCapacity only presizes
     * the backing array and does not cap how many trackers it holds.
     */
    val services = ArrayList<AnalyticsTracker>(initialCapacity)

    /**
     * The action text only shapes the log line: "tracking login" logs "Error tracking login in
     * <tracker class>: <message>". An Error that is not an Exception is not caught and ends the
     * loop.
     */
    private fun forEachService(action: String, track: (AnalyticsTracker) -> Unit) {
        for (service in services) {
            try {
                track(service)
            } catch (e: Exception) {
                Log.e("AnalyticsServiceManager", "Error $action in ${service.javaClass.simpleName}: ${e.message}")
            }
        }
    }

    fun onInitialize(deviceInfo: HashMap<String, Any?>?) = forEachService("initializing") { it.init() }

    fun onPageView(page: String, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking page view") { it.trackPageOpen(page, additionalData) }

    fun onTopNavSwitch(index: Int, title: String, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking top nav switch") { it.trackTopNavSwitched(index, title, additionalData) }

    fun onBottomBarSwitch(index: Int, title: String, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking bottom bar switch") { it.trackBottomBarSwitched(index, title, additionalData) }

    fun onSideNavOpened(additionalData: HashMap<String, Any?>?) =
        forEachService("tracking side nav opened") { it.trackSideNavOpened(additionalData) }

    fun onSideNavClosed(additionalData: HashMap<String, Any?>?) =
        forEachService("tracking side nav closed") { it.trackSideNavClosed(additionalData) }

    /**
     * Login and logout need a non-null customer map, unlike the nullable extra-data maps of the
     * other events.
     */
    fun onLogin(customer: HashMap<String, Any?>) = forEachService("tracking login") { it.trackLogin(customer) }

    fun onLogout(customer: HashMap<String, Any?>) = forEachService("tracking logout") { it.trackLogout(customer) }

    fun onSearchPerformed(keyword: String, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking search") { it.trackSearch(keyword, additionalData) }

    fun onSearchResultSorted(keyword: String, appliedSort: HashMap<String, Any?>, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking search result sorted") { it.trackSearchResultSorted(keyword, appliedSort, additionalData) }

    fun onCartAdd(product: HashMap<String, Any?>) = forEachService("tracking cart add") { it.trackAddedToCart(product) }

    fun onCartRemove(product: HashMap<String, Any?>) =
        forEachService("tracking cart remove") { it.trackRemovedFromCart(product) }

    /**
     * Here the cart map itself may be null, and it reaches trackCart unchanged.
     */
    fun onCartView(cart: HashMap<String, Any?>?, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking cart view") { it.trackCart(cart, additionalData) }

    fun onWishlistAdd(product: HashMap<String, Any?>, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking wishlist add") { it.trackAddedToWishlist(product, additionalData) }

    fun onWishlistRemove(product: HashMap<String, Any?>, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking wishlist remove") { it.trackRemovedFromWishlist(product, additionalData) }

    fun onVariantChanged(product: HashMap<String, Any?>, additionalData: HashMap<String, Any?>?) =
        forEachService("tracking variant change") { it.trackVariantChanged(product, additionalData) }

    // Back in stock is a Klaviyo event only.
    @Suppress("UNCHECKED_CAST")
    fun onBackInStockSubscribed(product: HashMap<String, Any?>) =
        KlaviyoEventTracker.trackBackInStockSubscribed(product as HashMap<String, Any>)
}
