// Stand-in for Klaviyo's EventMetric: an event's metric name.
package com.klaviyo.analytics.model

/**
 * Unlike Klaviyo's metrics, these compare by instance, not by name.
 */
open class EventMetric(val name: String) {
    class CUSTOM(name: String) : EventMetric(name)

    override fun toString() = name

    companion object {
        @JvmField val VIEWED_PRODUCT = EventMetric("Viewed Product")
        @JvmField val ADDED_TO_CART = EventMetric("Added to Cart")
        @JvmField val STARTED_CHECKOUT = EventMetric("Started Checkout")
    }
}
