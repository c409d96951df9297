/*
 * Forwards app analytics calls to the Klaviyo SDK. Each tracking method reads known keys from a
 * loosely typed HashMap, builds an Event with a fixed metric and display-named properties, and
 * hands it to Klaviyo.createEvent. Companion helpers add the optional store value and any extra
 * caller properties, and normalizeCustomerId shapes ids before setCustomerProfile sends them with
 * Klaviyo.setProfile. Most methods wrap their work in try/catch, so a missing or wrongly typed
 * entry is logged under one tag and the event is dropped; the four filter and sort methods have no
 * catch, so their exceptions reach the caller. The class keeps no fields, so calls can come in any
 * order.
 */
package analytics

import collections.ProfileAttributes

import android.util.Log

import com.klaviyo.analytics.Klaviyo
import com.klaviyo.analytics.model.Event
import com.klaviyo.analytics.model.EventMetric
import com.klaviyo.analytics.model.Profile
import com.klaviyo.analytics.model.ProfileKey

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * Klaviyo SDK event tracker
 * Implements AnalyticsTracker interface using Klaviyo events and profiles
 */
class KlaviyoEventTracker : AnalyticsTracker {

    /**
     * The class holds no fields, so this override has nothing to clear and does nothing.
     */
    override fun reset() {
    }

    /**
     * Sends a product view whose event value is the price. String entries go through toString on a
     * nullable lookup, so a missing key becomes the text "null" rather than failing. Only price
     * must be present as a Double: 19.99 works, but an Int 20 or a missing price throws, the catch
     * logs it, and no event is sent.
     */
    override fun trackProduct(params: HashMap<String, Any>) {
        try {
            val event = Event(EventMetric.VIEWED_PRODUCT)
                .setProperty("Product Name", params["name"].toString())
                .setProperty("Product Id", params["id"].toString())
                .setProperty("Variant Id", params["variantId"].toString())
                .setProperty("Variant Name", params["variantName"].toString())
                .setProperty("Currency", params["currency"].toString())
                .setValue(params["price"] as Double)
            
            // Runs after the property chain, so store is added only when present and non-blank.
            setStoreProperty(event, params)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking product", e)
        }
    }

    /**
     * Uses the same key set and price rule as trackProduct, but sends under
     * EventMetric.ADDED_TO_CART.
     */
    override fun trackAddedToCart(params: HashMap<String, Any>) {
        try {
            val event = Event(EventMetric.ADDED_TO_CART)
                .setProperty("Product Name", params["name"].toString())
                .setProperty("Product Id", params["id"].toString())
                .setProperty("Variant Id", params["variantId"].toString())
                .setProperty("Variant Name", params["variantName"].toString())
                .setProperty("Currency", params["currency"].toString())
                .setValue(params["price"] as Double)
            
            setStoreProperty(event, params)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking added to cart", e)
        }
    }

    /**
     * Four entries have fixed types: subTotalPrice, discountAmount and totalPrice must be Doubles,
     * and lineItems must be a HashMap, not a list. If any of them is missing or has another type,
     * the method throws before createEvent, so the purchase is only logged. The total price, not
     * the subtotal, becomes the event value, and no store property is attached here.
     */
    override fun trackPurchase(params: HashMap<String, Any>) {
        try {
            val event = Event(EventMetric.CUSTOM("Purchased"))
                .setProperty("Order Id", params["orderId"].toString())
                .setProperty("Email Id", params["email"].toString())
                .setProperty("Sub Total Price", params["subTotalPrice"] as Double)
                .setProperty("Discount Amount", params["discountAmount"] as Double)
                .setProperty("Discounts", params["discounts"].toString())
                .setProperty("Currency", params["currencyCode"].toString())
                .setProperty("Line Items", params["lineItems"] as HashMap<*, *>)
                .setValue(params["totalPrice"] as Double)
            
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking purchase event", e)
        }
    }

    /**
     * Collection events carry no price and no store. Name, id and handle become text ("null" when
     * absent), and the caller's extra properties are added last.
     */
    override fun trackCollection(params: HashMap<String, Any>, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Viewed Collection"))
                .setProperty("Collection Name", params["name"].toString())
                .setProperty("Collection Id", params["id"].toString())
                .setProperty("Collection Handle", params["handle"].toString())
            
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking collection", e)
        }
    }

    /**
     * Sends identity fields only as event properties. This method does not call
     * Klaviyo.setProfile; identifying the user is left to setCustomerProfile.
     */
    override fun trackLogin(params: HashMap<String, Any>) {
        try {
            val event = Event(EventMetric.CUSTOM("Logged In"))
                .setProperty("Email Id", params["email"].toString())
                .setProperty("First Name", params["firstName"].toString())
                .setProperty("Last Name", params["lastName"].toString())
                .setProperty("Phone", params["phone"].toString())
                .setProperty("Customer Id", params["id"].toString())
            
            // Unlike setStoreProperty, this value is not trimmed, so a store of "  " is still
            // sent. Only a missing key or an empty string skips it.
            params["store"]?.toString()?.takeIf { it.isNotEmpty() }?.let {
                event.setProperty("store", it)
            }
            
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking login", e)
        }
    }

    /**
     * Combines the product fields used by trackProduct with the caller's extra properties. Store
     * is set before putAllProperties, so an extra property named "store" is applied after it.
     */
    override fun trackVariantChanged(params: HashMap<String, Any>, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Variant Changed"))
                .setProperty("Product Name", params["name"].toString())
                .setProperty("Product Id", params["id"].toString())
                .setProperty("Variant Id", params["variantId"].toString())
                .setProperty("Variant Name", params["variantName"].toString())
                .setProperty("Currency", params["currency"].toString())
                .setValue(params["price"] as Double)
            
            setStoreProperty(event, params)
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking variant change", e)
        }
    }

    /**
     * Mirrors trackLogin field for field, including the untrimmed store check, under a Logged Out
     * metric.
     */
    override fun trackLogout(params: HashMap<String, Any>) {
        try {
            val event = Event(EventMetric.CUSTOM("Logged Out"))
                .setProperty("Email Id", params["email"].toString())
                .setProperty("First Name", params["firstName"].toString())
                .setProperty("Last Name", params["lastName"].toString())
                .setProperty("Phone", params["phone"].toString())
                .setProperty("Customer Id", params["id"].toString())
            
            params["store"]?.toString()?.takeIf { it.isNotEmpty() }?.let {
                event.setProperty("store", it)
            }
            
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking logout", e)
        }
    }

    /**
     * Builds a Profile from id, email, phone and optional first name, last name and store, then
     * passes it to Klaviyo.setProfile. A null params returns at once without any SDK call. Every
     * field is trimmed, and blank values become null or are skipped, so an email of "  " sends no
     * email. Store falls back to baseParams only when params has no usable store.
     */
    override fun setCustomerProfile(params: HashMap<String, Any>?, baseParams: HashMap<String, Any>?) {
        if (params == null) return
        try {
            val id = params?.get("id")?.toString().normalizeCustomerId().takeIf { it.isNotEmpty() }
            val email = params?.get("email")?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            val phone = params?.get("phone")?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            
            // ProfileAttributes receives only keys that pass the blank check, so absent names
            // leave no empty entry; build() produces the attributes value given to the Profile
            // constructor.
            val profileBuilder = ProfileAttributes()
                .apply {
                    params?.get("firstName")?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                        put(ProfileKey.FIRST_NAME, it)
                    }
                    params?.get("lastName")?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                        put(ProfileKey.LAST_NAME, it)
                    }
                    
                    // Add store property, falling back to the base params
                    (params?.get("store")?.toString()?.trim()?.takeIf { it.isNotEmpty() }
                        ?: baseParams?.get("store")?.toString()?.trim()?.takeIf { it.isNotEmpty() })
                        ?.let {
                            put(ProfileKey.CUSTOM("store"), it)
                        }
                }
                .build()
            
            // Any of id, email and phone can be null here, and a profile with all three null is
            // still passed to setProfile.
            val profile = Profile(id, email, phone, profileBuilder)
            Klaviyo.setProfile(profile)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error setting customer profile", e)
        }
    }

    /**
     * Product event with the price as value, then store, then extra properties, in the same order
     * as trackVariantChanged.
     */
    override fun trackAddedToWishlist(params: HashMap<String, Any>, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Added to Wishlist"))
                .setProperty("Product Name", params["name"].toString())
                .setProperty("Product Id", params["id"].toString())
                .setProperty("Variant Id", params["variantId"].toString())
                .setProperty("Variant Name", params["variantName"].toString())
                .setProperty("Currency", params["currency"].toString())
                .setValue(params["price"] as Double)
            
            setStoreProperty(event, params)
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking added to wishlist", e)
        }
    }

    /**
     * Same fields and price rule as trackAddedToCart, but sent as a custom metric and without
     * extra properties.
     */
    override fun trackRemovedFromCart(params: HashMap<String, Any>) {
        try {
            val event = Event(EventMetric.CUSTOM("Removed from Cart"))
                .setProperty("Product Name", params["name"].toString())
                .setProperty("Product Id", params["id"].toString())
                .setProperty("Variant Id", params["variantId"].toString())
                .setProperty("Variant Name", params["variantName"].toString())
                .setProperty("Currency", params["currency"].toString())
                .setValue(params["price"] as Double)
            
            setStoreProperty(event, params)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking removed from cart", e)
        }
    }

    /**
     * Counterpart of trackAddedToWishlist, with the same fields and the same order of helper
     * calls.
     */
    override fun trackRemovedFromWishlist(params: HashMap<String, Any>, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Removed From Wishlist"))
                .setProperty("Product Name", params["name"].toString())
                .setProperty("Product Id", params["id"].toString())
                .setProperty("Variant Id", params["variantId"].toString())
                .setProperty("Variant Name", params["variantName"].toString())
                .setProperty("Currency", params["currency"].toString())
                .setValue(params["price"] as Double)
            
            setStoreProperty(event, params)
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking removed from wishlist", e)
        }
    }

    /**
     * Although params is nullable, the line-item cast and params!! both throw on null, so a null
     * map is only logged. Line items are read from the singular key lineItem and must be an
     * ArrayList, unlike trackPurchase, which takes a HashMap under lineItems. totalPrice must be a
     * Double and becomes the event value.
     */
    override fun trackCheckoutClick(params: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.STARTED_CHECKOUT)
                .setProperty("Cart Id", params?.get("cartId").toString())
                .setProperty("Currency", params?.get("currency").toString())
                .setProperty("Line Items", params?.get("lineItem") as ArrayList<*>)
                .setValue(params!!["totalPrice"] as Double)
            
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking checkout click", e)
        }
    }

    /**
     * Uses the same cart shape as trackCheckoutClick: cartId as text, lineItem as an ArrayList and
     * totalPrice as a Double. A null cartDetails fails at the cast and is logged, and extra
     * properties are added after the cart fields.
     */
    override fun trackCart(cartDetails: HashMap<String, Any>?, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Track Cart"))
                .setProperty("Cart Id", cartDetails?.get("cartId").toString())
                .setProperty("Line Items", cartDetails?.get("lineItem") as ArrayList<*>)
                .setProperty("Currency", cartDetails!!["currency"].toString())
                .setValue(cartDetails["totalPrice"] as Double)
            
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking cart", e)
        }
    }

    /**
     * Here the event value is the new quantity (3 becomes 3.0), and the unit price moves into a
     * separate Price property. Price must still be a Double, or the update is only logged.
     */
    override fun trackCartQuantityUpdated(cartItem: HashMap<String, Any>, newQuantity: Int) {
        try {
            val event = Event(EventMetric.CUSTOM("Cart Quantity Updated"))
                .setProperty("Product Name", cartItem["name"].toString())
                .setProperty("Product Id", cartItem["id"].toString())
                .setProperty("Variant Id", cartItem["variantId"].toString())
                .setProperty("Variant Name", cartItem["variantName"].toString())
                .setProperty("Currency", cartItem["currency"].toString())
                .setProperty("Price", cartItem["price"] as Double)
                .setValue(newQuantity.toDouble())
            
            setStoreProperty(event, cartItem)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking cart quantity update", e)
        }
    }

    /**
     * query is passed through as given, so a null query sets a null Search Keyword rather than the
     * text "null" that the map-based methods produce.
     */
    override fun trackSearch(query: String?, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Search"))
                .setProperty("Search Keyword", query)
            
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking search", e)
        }
    }

    /**
     * index stays an Int and title is passed through unchanged, including null; extra properties
     * follow.
     */
    override fun trackTopNavSwitched(index: Int, title: String?, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Top Nav Switched"))
                .setProperty("Index", index)
                .setProperty("Title", title)
            
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking top nav switch", e)
        }
    }

    /**
     * Carries no fields of its own; only the caller's properties, if any, are attached.
     */
    override fun trackSideNavOpened(properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Side Nav Opened"))
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking side nav opened", e)
        }
    }

    /**
     * Same shape as trackSideNavOpened, under the closed metric.
     */
    override fun trackSideNavClosed(properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Side Nav Closed"))
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking side nav closed", e)
        }
    }

    /**
     * Same shape as trackTopNavSwitched: index and title first, then extra properties.
     */
    override fun trackBottomBarSwitched(index: Int, title: String?, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("Bottom Bar Switched"))
                .setProperty("Index", index)
                .setProperty("Title", title)
            
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking bottom bar switch", e)
        }
    }

    /**
     * There is no try/catch here, so any exception from building or sending the event reaches the
     * caller. The whole selectedFilters map becomes a single Filter property.
     */
    override fun trackSearchResultFiltered(query: String?, selectedFilters: HashMap<String, Any>, properties: HashMap<String, Any>?) {
        val event = Event(EventMetric.CUSTOM("Search Result Filter"))
            .setProperty("Search Keyword", query)
            .setProperty("Filter", selectedFilters)
        
        putAllProperties(event, properties)
        Klaviyo.createEvent(event)
    }

    /**
     * Only the sort entry of selectedSort is sent, as text, and a missing entry gives "null".
     * Exceptions are not caught.
     */
    override fun trackSearchResultSorted(query: String?, selectedSort: HashMap<String, Any>, properties: HashMap<String, Any>?) {
        val event = Event(EventMetric.CUSTOM("Search Result Sorted"))
            .setProperty("Search Keyword", query)
            .setProperty("Sort", selectedSort!!["sort"].toString())
        
        putAllProperties(event, properties)
        Klaviyo.createEvent(event)
    }

    /**
     * Sends the collection fields as in trackCollection plus the whole filter map. With no catch,
     * a failure here propagates to the caller.
     */
    override fun trackCollectionFiltered(collectionDetails: HashMap<String, Any>, selectedFilters: HashMap<String, Any>, properties: HashMap<String, Any>?) {
        val event = Event(EventMetric.CUSTOM("Collection Filtered"))
            .setProperty("Collection Name", collectionDetails["name"].toString())
            .setProperty("Collection Id", collectionDetails["id"].toString())
            .setProperty("Collection Handle", collectionDetails["handle"].toString())
            .setProperty("Filter", selectedFilters)
        
        putAllProperties(event, properties)
        Klaviyo.createEvent(event)
    }

    /**
     * Sends the collection fields plus only the sort entry as text. As with the other sort and
     * filter methods, exceptions propagate.
     */
    override fun trackCollectionSorted(collectionDetails: HashMap<String, Any>, selectedSort: HashMap<String, Any>, properties: HashMap<String, Any>?) {
        val event = Event(EventMetric.CUSTOM("Collection Sorted"))
            .setProperty("Collection Name", collectionDetails["name"].toString())
            .setProperty("Collection Id", collectionDetails["id"].toString())
            .setProperty("Collection Handle", collectionDetails["handle"].toString())
            .setProperty("Sort", selectedSort!!["sort"].toString())
        
        putAllProperties(event, properties)
        Klaviyo.createEvent(event)
    }

    /**
     * pageName is passed through as given, including null, and extra properties follow.
     */
    override fun trackPageOpen(pageName: String?, properties: HashMap<String, Any>?) {
        try {
            val event = Event(EventMetric.CUSTOM("View Page"))
                .setProperty("Page Name", pageName)
            
            putAllProperties(event, properties)
            Klaviyo.createEvent(event)
        } catch (e: Exception) {
            Log.e("KlaviyoAnalyticsService", "Error tracking page open", e)
        }
    }

    companion object {
        /**
         * Helper method to put all additional properties into an event
         */
        @JvmStatic
        fun putAllProperties(
            event: Event,
            properties: HashMap<String, Any>?
        ) {
            // A null map adds nothing. Serializable values such as String, Int or Double pass
            // through unchanged; any other value is sent as its toString text.
            properties?.forEach { (key, value) ->
                event.setProperty(key, (value as? Serializable) ?: value.toString())
            }
        }
        
        /**
         * Helper method to set store property on an event
         */
        @JvmStatic
        fun setStoreProperty(event: Event, params: HashMap<String, Any>) {
            // Trims the store and skips it when missing or blank, so "  main " is sent as "main"
            // and "   " adds nothing.
            params["store"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                event.setProperty("store", it)
            }
        }
        
        /**
         * Turns a customer id into a Shopify customer GID; plain numeric ids get the prefix,
         * other non-GID ids are returned as they are, and an empty string means no usable id.
         */
        @JvmStatic
        fun String?.normalizeCustomerId(): String {
            // Trims first, so "  42 " is handled as "42", and null becomes the empty string.
            val normalized = this?.trim().orEmpty()
            if (normalized.isEmpty()) return ""
            if (normalized.startsWith("gid://shopify/Customer/", ignoreCase = true)) {
                val givenId = normalized.substringAfterLast("/").trim()
                return if (givenId.isNotEmpty()) "gid://shopify/Customer/$givenId" else ""
            }
            // all() would be true for "", but the empty case has already returned above. An id
            // like "A-12" is not all digits and comes back unchanged.
            val numericId = normalized.all { it.isDigit() }
            return if (numericId) "gid://shopify/Customer/$normalized" else normalized
        }

        /**
         * Unlike the other tracking methods, this lives on the companion: it is called without an
         * instance and is not an AnalyticsTracker override. It sends no price, value or extra
         * properties, only the variant fields and store.
         */
        @JvmStatic
        fun trackBackInStockSubscribed(variantDetails: HashMap<String, Any>) {
            try {
                val event = Event(EventMetric.CUSTOM("Back In Stock Subscribed"))
                    .setProperty("Product Name", variantDetails["name"].toString())
                    .setProperty("Product Id", variantDetails["id"].toString())
                    .setProperty("Variant Id", variantDetails["variantId"].toString())
                    .setProperty("Variant Name", variantDetails["variantName"].toString())
                
                setStoreProperty(event, variantDetails)
                Klaviyo.createEvent(event)
            } catch (e: Exception) {
                Log.e("KlaviyoAnalyticsService", "Error tracking back in stock subscribed", e)
            }
        }
    }
}
