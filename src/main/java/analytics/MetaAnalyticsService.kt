/*
 * Turns the app's tracking calls into event records, each an event name plus a Bundle, handed to
 * one lazily created K_2 instance. There is one method per interaction, such as page views,
 * product and cart actions, searches, navigation, login and purchase. Each method copies selected
 * map entries into the Bundle as strings, then calls either D with the name and bundle or z with
 * the name, a Double price and the bundle. The only state is the logger field, created by init or
 * by the first getLogger call, so callers need no set-up order. Purchases and customer identity
 * skip D and z and go through k, a_2, d_2 and C_2 directly, and each tracking method catches its
 * own exceptions and writes them to Logcat.
 */
package analytics

import android.os.Bundle
import android.util.Log

import com.bralevex.venus.MyApplication

import e7.C_2

import j.K_2

import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap
import java.util.concurrent.Executor

import L5.a_2
import o5.c_2
import o5.d_2
import o5.k

/**
 * Meta (Facebook) implementation of AnalyticsTracker
 */
class MetaAnalyticsService : AnalyticsTracker {

    /**
     * Null until init or getLogger first runs; after that the same instance serves every event for
     * the life of this service object.
     */
    private var logger: K_2? = null

    /**
     * Calling this is optional, because getLogger repeats the same null check. If construction
     * fails here, the error is logged, the field stays null, and creation is tried again on the
     * first tracking call.
     */
    override fun init() {
        try {
            if (logger == null) {
                logger = K_2(MyApplication.instance, 10)
            }
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error initializing Meta (Facebook) SDK", e)
        }
    }

    /**
     * Sends 'View Page' through D, with no price argument. The page name is written first and
     * metadata after it, so a metadata key of "page_name" replaces it, since Bundle.putString
     * overwrites an existing key. A null pageName is stored as a null value under the key.
     */
    override fun trackPageOpen(
        pageName: String?,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            parameters.putString("page_name", pageName)

            // Every metadata value is flattened with toString, so numbers and nested maps reach
            // the bundle as text; for example 3 becomes "3" and a map becomes "{a=1}".
            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D("View Page", parameters)
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking page open", e)
        }
    }

    /**
     * Content-view event sent through z. id and name are stored even when absent (as null values),
     * while currency and variant keys are added only when present.
     */
    override fun trackProduct(product: HashMap<String, Any>) {
        try {
            // The price must be a Number in the map. A Double 19.99 stays 19.99, an Int 20 becomes
            // 20.0, and a String "19.99" or a missing entry fails the as? cast and yields 0.0.
            val price = (product["price"] as? Number)?.toDouble() ?: 0.0
            val currency = product["currency"]?.toString()

            val parameters = Bundle()
            parameters.putString("fb_content_id", product["id"]?.toString())
            parameters.putString("fb_content_type", "product")
            parameters.putString("product_name", product["name"]?.toString())
            // An absent currency leaves fb_currency out of the bundle entirely, rather than
            // storing a null value as the id and name lines do.
            currency?.let { parameters.putString("fb_currency", it) }

            // Add variant details if available
            product["variantId"]?.let { parameters.putString("variant_id", it.toString()) }
            product["variantName"]?.let { parameters.putString("variant_name", it.toString()) }

            // z receives the event name, the parsed price and the bundle; the price is not also
            // copied into the bundle.
            getLogger().z(
                "fb_mobile_content_view",
                price,
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking product", e)
        }
    }

    /**
     * Same key layout and price parsing as trackProduct, differing only in the event name passed
     * to z, so a key change in one method is not mirrored in the other.
     */
    override fun trackAddedToCart(product: HashMap<String, Any>) {
        try {
            val price = (product["price"] as? Number)?.toDouble() ?: 0.0
            val currency = product["currency"]?.toString()

            val parameters = Bundle()
            parameters.putString("fb_content_id", product["id"]?.toString())
            parameters.putString("fb_content_type", "product")
            parameters.putString("product_name", product["name"]?.toString())
            currency?.let { parameters.putString("fb_currency", it) }

            // Add variant details if available
            product["variantId"]?.let { parameters.putString("variant_id", it.toString()) }
            product["variantName"]?.let { parameters.putString("variant_name", it.toString()) }

            getLogger().z(
                "fb_mobile_add_to_cart",
                price,
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking added to cart", e)
        }
    }

    /**
     * Wishlist events use product_id instead of fb_content_id and set no content type. The variant
     * keys are written unconditionally, so a product without variants still carries variant_id and
     * variant_name with null values.
     */
    override fun trackAddedToWishlist(
        product: HashMap<String, Any>,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val price = (product["price"] as? Number)?.toDouble() ?: 0.0
            val currency = product["currency"]?.toString()

            val parameters = Bundle()
            parameters.putString("product_id", product["id"]?.toString())
            parameters.putString("product_name", product["name"]?.toString())
            parameters.putString("variant_id", product["variantId"]?.toString())
            parameters.putString("variant_name", product["variantName"]?.toString())
            currency?.let { parameters.putString("fb_currency", it) }

            getLogger().z(
                "Added to Wishlist",
                price,
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking added to wishlist", e)
        }
    }

    /**
     * Builds the same bundle as trackAddedToCart, including the conditional variant keys, under
     * the 'Removed from Cart' name.
     */
    override fun trackRemovedFromCart(product: HashMap<String, Any>) {
        try {
            val price = (product["price"] as? Number)?.toDouble() ?: 0.0
            val currency = product["currency"]?.toString()

            val parameters = Bundle()
            parameters.putString("fb_content_id", product["id"]?.toString())
            parameters.putString("fb_content_type", "product")
            parameters.putString("product_name", product["name"]?.toString())
            currency?.let { parameters.putString("fb_currency", it) }

            // Add variant details if available
            product["variantId"]?.let { parameters.putString("variant_id", it.toString()) }
            product["variantName"]?.let { parameters.putString("variant_name", it.toString()) }

            getLogger().z(
                "Removed from Cart",
                price,
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking removed from cart", e)
        }
    }

    /**
     * Builds the same bundle and price as trackAddedToWishlist, sent under 'Removed From
     * Wishlist'.
     */
    override fun trackRemovedFromWishlist(
        product: HashMap<String, Any>,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val price = (product["price"] as? Number)?.toDouble() ?: 0.0
            val currency = product["currency"]?.toString()

            val parameters = Bundle()
            parameters.putString("product_id", product["id"]?.toString())
            parameters.putString("product_name", product["name"]?.toString())
            parameters.putString("variant_id", product["variantId"]?.toString())
            parameters.putString("variant_name", product["variantName"]?.toString())
            currency?.let { parameters.putString("fb_currency", it) }

            getLogger().z(
                "Removed From Wishlist",
                price,
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking removed from wishlist", e)
        }
    }

    /**
     * Collection view without a price, so it goes through D. The id, name and handle are read from
     * the collection map and stored as null when absent.
     */
    override fun trackCollection(
        collection: HashMap<String, Any>,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            parameters.putString("collection_id", collection["id"]?.toString())
            parameters.putString("collection_name", collection["name"]?.toString())
            parameters.putString("collection_handle", collection["handle"]?.toString())

            // Metadata is applied after the collection keys, so a metadata entry with the same
            // key, such as collection_id, overrides the value read from the collection map.
            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Viewed Collection",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking collection", e)
        }
    }

    override fun trackSearchResultFiltered(
        keyword: String?,
        filters: HashMap<String, Any>,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            parameters.putString("search_keyword", keyword)
            // The whole filter map is stored as one string in HashMap format, for example
            // {color=red, size=M}, with entry order set by the HashMap rather than by insertion.
            parameters.putString("filter", filters.toString())

            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Search Result Filter",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking search result filtered", e)
        }
    }

    override fun trackSearchResultSorted(
        keyword: String?,
        sort: HashMap<String, Any>,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            parameters.putString("search_keyword", keyword)
            // Each sort entry becomes its own key with a sort_ prefix; for example {by=price,
            // order=asc} gives sort_by=price and sort_order=asc. This differs from the filter
            // method, which stores one combined string.
            sort.forEach { (key, value) ->
                parameters.putString("sort_$key", value.toString())
            }

            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Search Result Sorted",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking search result sorted", e)
        }
    }

    /**
     * Plain search event carrying only the keyword plus any metadata, sent through D.
     */
    override fun trackSearch(
        keyword: String?,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            parameters.putString("search_keyword", keyword)

            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Search",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking search", e)
        }
    }

    override fun trackBottomBarSwitched(
        index: Int,
        title: String?,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            // index is stored with putInt, so it stays an integer in the bundle, whereas title and
            // the metadata values are strings.
            parameters.putInt("index", index)
            parameters.putString("title", title)

            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Bottom Bar Switched",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking bottom bar switch", e)
        }
    }

    /**
     * The purchase reads totalPrice and currencyCode, not the price and currency keys used by the
     * other methods. A non-numeric or missing total becomes 0.0.
     */
    override fun trackPurchase(purchaseData: HashMap<String, Any>) {
        try {
            val totalPrice = (purchaseData["totalPrice"] as? Number)?.toDouble() ?: 0.0
            // With no currencyCode the purchase is recorded in USD. This is the only method with a
            // currency default; the others leave fb_currency out instead.
            val currency = purchaseData["currencyCode"]?.toString() ?: "USD"

            val parameters = Bundle()
            parameters.putString("order_id", purchaseData["orderId"]?.toString())
            parameters.putString("email", purchaseData["email"]?.toString())

            (purchaseData["subTotalPrice"] as? Number)?.let {
                // Subtotal and discount are added as doubles, and only when present as Numbers;
                // any other type leaves the key out.
                parameters.putDouble("sub_total_price", it.toDouble())
            }
            (purchaseData["discountAmount"] as? Number)?.let {
                parameters.putDouble("discount_amount", it.toDouble())
            }

            // discounts is flattened with toString, so a list arrives as a single string such as
            // [A, B], or as null when missing.
            parameters.putString("discounts", purchaseData["discounts"]?.toString())

            // Log the purchase on the logger's implementation, guarded by the SDK's crash shield
            val betaLogger = getLogger()
            // BigDecimal.valueOf goes through Double.toString, so 19.99 becomes exactly 19.99
            // rather than the long binary expansion that new BigDecimal(19.99) would give.
            val amount = BigDecimal.valueOf(totalPrice)
            // Currency.getInstance throws IllegalArgumentException for a code it does not
            // recognise. That exception lands in the outer catch, so the purchase is only written
            // to Logcat.
            val currencyInstance = Currency.getInstance(currency)
            // The cast expects the b field of the K_2 instance to be a k. Otherwise a
            // ClassCastException is thrown, caught by the outer catch, and the purchase is
            // dropped.
            val loggerImpl = betaLogger.b as k
            // If a_2.b returns true for this instance, the method returns before i is called, so
            // nothing is recorded for this purchase.
            if (a_2.b(loggerImpl)) {
                return
            }
            try {
                // A second check is made against the k class itself, with the same early return.
                if (a_2.b(k::class.java)) {
                    return
                }
                try {
                    // Amount, currency and bundle go straight to i on the k instance, with fixed
                    // false and null trailing arguments. A Throwable from i goes to a_2.a with the
                    // class, so failures in i do not reach the outer Exception catch.
                    loggerImpl.i(amount, currencyInstance, parameters, false, null)
                } catch (t: Throwable) {
                    a_2.a(t, k::class.java)
                }
            } catch (t: Throwable) {
                a_2.a(t, loggerImpl)
            }
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking purchase event", e)
        }
    }

    /**
     * Variant changes reuse the wishlist bundle layout, including the null-valued variant keys,
     * with the parsed price passed to z.
     */
    override fun trackVariantChanged(
        product: HashMap<String, Any>,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val price = (product["price"] as? Number)?.toDouble() ?: 0.0
            val currency = product["currency"]?.toString()

            val parameters = Bundle()
            parameters.putString("product_id", product["id"]?.toString())
            parameters.putString("product_name", product["name"]?.toString())
            parameters.putString("variant_id", product["variantId"]?.toString())
            parameters.putString("variant_name", product["variantName"]?.toString())
            currency?.let { parameters.putString("fb_currency", it) }

            getLogger().z(
                "Variant Changed",
                price,
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking variant change", e)
        }
    }

    /**
     * Same shape as trackBottomBarSwitched, with index kept as an int, under the 'Top Nav
     * Switched' name.
     */
    override fun trackTopNavSwitched(
        index: Int,
        title: String?,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            parameters.putInt("index", index)
            parameters.putString("title", title)

            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Top Nav Switched",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking top nav switch", e)
        }
    }

    /**
     * With null metadata the event is still sent, carrying an empty bundle.
     */
    override fun trackSideNavClosed(metadata: HashMap<String, Any>?) {
        try {
            val parameters = Bundle()
            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Side Nav Closed",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking side nav closed", e)
        }
    }

    /**
     * As with the close event, the bundle holds only metadata and is empty when metadata is null.
     */
    override fun trackSideNavOpened(metadata: HashMap<String, Any>?) {
        try {
            val parameters = Bundle()
            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Side Nav Opened",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking side nav opened", e)
        }
    }

    override fun trackCollectionFiltered(
        collection: HashMap<String, Any>,
        filters: HashMap<String, Any>,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            parameters.putString("collection_id", collection["id"]?.toString())
            parameters.putString("collection_name", collection["name"]?.toString())
            parameters.putString("collection_handle", collection["handle"]?.toString())

            // Filters are spread into separate filter_-prefixed keys, for example {color=red}
            // gives filter_color=red. trackSearchResultFiltered instead stores the map as one
            // string.
            filters.forEach { (key, value) ->
                parameters.putString("filter_$key", value.toString())
            }

            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Collection Filtered",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking collection filtered", e)
        }
    }

    override fun trackCollectionSorted(
        collection: HashMap<String, Any>,
        sort: HashMap<String, Any>,
        metadata: HashMap<String, Any>?
    ) {
        try {
            val parameters = Bundle()
            parameters.putString("collection_id", collection["id"]?.toString())
            parameters.putString("collection_name", collection["name"]?.toString())
            parameters.putString("collection_handle", collection["handle"]?.toString())
            // Only the entry keyed sort is read from the sort map. For example {sort=price,
            // dir=asc} records just sort=price, and the other entries are not copied.
            parameters.putString("sort", sort["sort"]?.toString())

            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().D(
                "Collection Sorted",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking collection sorted", e)
        }
    }

    override fun trackCartQuantityUpdated(product: HashMap<String, Any>, quantity: Int) {
        try {
            val parameters = Bundle()
            parameters.putString("product_id", product["id"]?.toString())
            parameters.putString("product_name", product["name"]?.toString())
            parameters.putString("variant_id", product["variantId"]?.toString())
            parameters.putString("variant_name", product["variantName"]?.toString())
            // Quantity is stored as an int. There is no metadata parameter and no price, so the
            // event goes through D.
            parameters.putInt("quantity", quantity)

            getLogger().D(
                "Cart Quantity Updated",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking cart quantity update", e)
        }
    }

    override fun trackCart(
        cart: HashMap<String, Any>?,
        metadata: HashMap<String, Any>?
    ) {
        try {
            // cart may be null. In that case totalPrice falls back to 0.0, cart_id is stored as
            // null and fb_currency is left out, but the event is still sent.
            val totalPrice = (cart?.get("totalPrice") as? Number)?.toDouble() ?: 0.0
            val currency = cart?.get("currency")?.toString()

            val parameters = Bundle()
            parameters.putString("cart_id", cart?.get("cartId")?.toString())
            currency?.let { parameters.putString("fb_currency", it) }

            metadata?.forEach { (key, value) ->
                parameters.putString(key, value.toString())
            }

            getLogger().z(
                "Track Cart",
                totalPrice,
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking cart", e)
        }
    }

    /**
     * Reads the cart the same way as trackCart but takes no metadata; the total goes to z as the
     * price argument.
     */
    override fun trackCheckoutClick(cart: HashMap<String, Any>?) {
        try {
            val totalPrice = (cart?.get("totalPrice") as? Number)?.toDouble() ?: 0.0
            val currency = cart?.get("currency")?.toString()

            val parameters = Bundle()
            parameters.putString("cart_id", cart?.get("cartId")?.toString())
            currency?.let { parameters.putString("fb_currency", it) }

            // Use Meta's built-in initiated checkout event
            getLogger().z(
                "fb_mobile_initiated_checkout",
                totalPrice,
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking checkout click", e)
        }
    }

    override fun setCustomerProfile(
        customer: HashMap<String, Any>?,
        metadata: HashMap<String, Any>?
    ) {
        try {
            // Nothing happens unless the customer map has an id; a null customer or a missing id
            // skips every step without any log line.
            customer?.get("id")?.toString()?.let { customerId ->
                // Store the user ID for app events, initializing the store first if needed
                if (!d_2.c) {
                    // When the d_2.c flag is false, a warning is logged and d_2.a() is called
                    // first, so the id is handed over only after that step has run.
                    Log.w("d", "initStore should have been called before calling setUserID")
                    d_2.a()
                }
                // If k.b() returns null, C_2.w() is called and k.b() is read again below. If it is
                // still null, the IllegalStateException goes to the outer catch and the id is not
                // set.
                if (k.b() == null) {
                    C_2.w()
                }
                val executor: Executor = k.b() ?: throw IllegalStateException("Required value was null.")
                // The id is wrapped in c_2 with a fixed 0 argument and handed to the executor
                // instead of being run inline here.
                executor.execute(c_2(customerId, 0))
            }
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error setting customer in Meta SDK", e)
        }
    }

    /**
     * The login bundle carries the customer's email, first and last name, phone and id as strings,
     * each stored as a null value when absent.
     */
    override fun trackLogin(customer: HashMap<String, Any>) {
        try {
            val parameters = Bundle()
            parameters.putString("email", customer["email"]?.toString())
            parameters.putString("first_name", customer["firstName"]?.toString())
            parameters.putString("last_name", customer["lastName"]?.toString())
            parameters.putString("phone", customer["phone"]?.toString())
            parameters.putString("customer_id", customer["id"]?.toString())

            getLogger().D(
                "Logged In",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking login", e)
        }
    }

    /**
     * Sends the same fields as trackLogin under the 'Logged Out' name.
     */
    override fun trackLogout(customer: HashMap<String, Any>) {
        try {
            val parameters = Bundle()
            parameters.putString("email", customer["email"]?.toString())
            parameters.putString("first_name", customer["firstName"]?.toString())
            parameters.putString("last_name", customer["lastName"]?.toString())
            parameters.putString("phone", customer["phone"]?.toString())
            parameters.putString("customer_id", customer["id"]?.toString())

            getLogger().D(
                "Logged Out",
                parameters
            )
        } catch (e: Exception) {
            Log.e("MetaAnalyticsService", "Error tracking logout", e)
        }
    }

    /**
     * Lazy accessor used by every event method. Unlike init it has no try/catch, so a construction
     * failure propagates to the calling method's catch, and that event is dropped.
     */
    public fun getLogger(): K_2 {
        if (logger == null) {
            logger = K_2(MyApplication.instance, 10)
        }
        return logger!!
    }
}
