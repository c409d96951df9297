/*
 * Routes Flutter method calls to Android services, choosing behavior first by the channel id fixed
 * at construction and then by method name or event type. Web view requests start
 * NativeWebViewActivity, checkout calls go to ShopifyCheckoutSheetKit with the activity's
 * checkoutEventBridge as listener, and analytics events are copied into HashMaps and handed to the
 * AnalyticsServiceManager reached through activity.delegate. Klaviyo calls share state in
 * KlaviyoMarketingPushRegistry: initKlaviyo sets its initialized flag and flushes any
 * pendingToken, and getKlaviyoProfileIdentifiers only reads the SDK once that flag is set.
 * MainActivity.pendingPushPayload is read once and cleared, and configure sets up the checkout
 * sheet before use.
 */
package app.bridge

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebStorage

import app.adapter.DelegatingAdapter
import app.analytics.AnalyticsServiceManager
import app.push.KlaviyoMarketingPushRegistry
import com.klaviyo.analytics.Klaviyo
import com.klaviyo.analytics.model.Profile
import com.klaviyo.analytics.model.ProfileKey
import com.shopify.checkoutsheetkit.ColorScheme
import com.shopify.checkoutsheetkit.Configuration
import com.shopify.checkoutsheetkit.ConfigurationUpdater
import com.shopify.checkoutsheetkit.Preloading
import com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit
import com.bralevex.venus.MainActivity
import com.bralevex.venus.NativeWebViewActivity
import com.webengage.sdk.android.WebEngage
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Method call handler shared by several native channels: channel 0 shows web views, channel 2 handles
 * Klaviyo, push, Shopify checkout and session calls, and any other channel forwards analytics events.
 * Also configures the Shopify checkout sheet.
 */
class NativeBridgeHandler(
    val activity: MainActivity,
    val channelId: Int
) : MethodChannel.MethodCallHandler, ConfigurationUpdater {

    /**
     * Dispatches one analytics event by its event_type string. A missing or mistyped required
     * field returns from the whole method, so that event is dropped without a log line. This
     * method never replies; onMethodCall replies after it returns. The casts on the first lines
     * run before the try, so a non-map argument or a delegate that is not an
     * AnalyticsServiceManager throws to onMethodCall instead of being logged here.
     */
    private fun handleAnalyticsEvent(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments as Map<*, *>
        // The manager is two levels down: the activity's delegate holds another delegate, which
        // must be an AnalyticsServiceManager.
        val processor = activity.delegate
        val delegate = processor.delegate as AnalyticsServiceManager

        try {
            // A missing or non-string event_type falls through the elvis and returns, so nothing
            // is tracked and nothing is logged.
            when (val eventType = arguments["event_type"] as? String ?: return) {
                "initialize" -> {
                    // device_info is optional; a null or non-map value reaches onInitialize as
                    // null. Where a map is present, HashMap(it) hands the manager its own mutable
                    // copy.
                    @Suppress("UNCHECKED_CAST")
                    val deviceInfo = arguments["device_info"] as? Map<String, Any?>
                    delegate.onInitialize(deviceInfo?.let { HashMap(it) })
                }

                "page_view" -> {
                    // page is required, while additional_data may be absent and is then passed as
                    // null.
                    val page = arguments["page"] as? String ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onPageView(page, additionalData?.let { HashMap(it) })
                }

                "top_nav_switch" -> {
                    // index must arrive as a Kotlin Int. Flutter's standard codec sends a Dart int
                    // that fits in 32 bits as Integer and a larger one as Long, and a Long fails
                    // the as? Int check and drops the event.
                    val index = arguments["index"] as? Int ?: return
                    val title = arguments["title"] as? String ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onTopNavSwitch(index, title, additionalData?.let { HashMap(it) })
                }

                "bottom_bar_switch" -> {
                    // Same rules as top_nav_switch: index and title are required, and
                    // additional_data is optional.
                    val index = arguments["index"] as? Int ?: return
                    val title = arguments["title"] as? String ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onBottomBarSwitch(index, title, additionalData?.let { HashMap(it) })
                }

                "side_nav_opened" -> {
                    // Side navigation events carry only optional additional_data, so they are
                    // never dropped for a missing field.
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onSideNavOpened(additionalData?.let { HashMap(it) })
                }

                "side_nav_closed" -> {
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onSideNavClosed(additionalData?.let { HashMap(it) })
                }

                "login" -> {
                    // login is tracked only when a customer map is present; logout follows the
                    // same rule.
                    @Suppress("UNCHECKED_CAST")
                    val customer = arguments["customer"] as? Map<String, Any?> ?: return
                    delegate.onLogin(HashMap(customer))
                }

                "logout" -> {
                    @Suppress("UNCHECKED_CAST")
                    val customer = arguments["customer"] as? Map<String, Any?> ?: return
                    delegate.onLogout(HashMap(customer))
                }

                "search_performed" -> {
                    // keyword is required; a null or non-string value drops the search event.
                    val keyword = arguments["keyword"] as? String ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onSearchPerformed(keyword, additionalData?.let { HashMap(it) })
                }

                "search_result_sorted" -> {
                    // Both keyword and applied_sort are required, and applied_sort must be a map.
                    val keyword = arguments["keyword"] as? String ?: return
                    @Suppress("UNCHECKED_CAST")
                    val appliedSort = arguments["applied_sort"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onSearchResultSorted(
                        keyword, HashMap(appliedSort), additionalData?.let { HashMap(it) }
                    )
                }

                "product_view" -> {
                    // Unlike most cases, product_view loops over delegate.services itself. Each
                    // service call sits in its own try, so one failing service is logged and the
                    // rest still run. All services receive the same HashMap copy, so a change one
                    // service makes is seen by the services after it.
                    @Suppress("UNCHECKED_CAST")
                    val product = arguments["product"] as? Map<String, Any?> ?: return
                    val productData = HashMap(product)
                    for (service in delegate.services) {
                        try {
                            service.trackProduct(productData)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error tracking product in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                "collection_view" -> {
                    // collection is required and additional_data is optional. Both are copied
                    // once, before the loop, and shared by every service.
                    @Suppress("UNCHECKED_CAST")
                    val collection = arguments["collection"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    val collectionData = HashMap(collection)
                    val additionalDataCopy = additionalData?.let { HashMap(it) }
                    for (service in delegate.services) {
                        try {
                            service.trackCollection(collectionData, additionalDataCopy)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error tracking collection in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                "cart_add" -> {
                    // cart_add and cart_remove need a product map; without one the event is
                    // dropped.
                    @Suppress("UNCHECKED_CAST")
                    val product = arguments["product"] as? Map<String, Any?> ?: return
                    delegate.onCartAdd(HashMap(product))
                }

                "cart_remove" -> {
                    @Suppress("UNCHECKED_CAST")
                    val product = arguments["product"] as? Map<String, Any?> ?: return
                    delegate.onCartRemove(HashMap(product))
                }

                "cart_view" -> {
                    // Both cart and additional_data are optional, so cart_view is forwarded even
                    // when both are null.
                    @Suppress("UNCHECKED_CAST")
                    val cart = arguments["cart"] as? Map<String, Any?>
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onCartView(cart?.let { HashMap(it) }, additionalData?.let { HashMap(it) })
                }

                "cart_quantity_update" -> {
                    // The product map and an Int quantity are both required. A quantity sent as a
                    // string or as a Long drops the event.
                    @Suppress("UNCHECKED_CAST")
                    val product = arguments["product"] as? Map<String, Any?> ?: return
                    val quantity = arguments["quantity"] as? Int ?: return
                    val productData = HashMap(product)
                    for (service in delegate.services) {
                        try {
                            service.trackCartQuantityUpdated(productData, quantity)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error tracking cart quantity updated in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                "checkout_start" -> {
                    // The cart is optional here. A null cart is still passed to trackCheckoutClick
                    // on every service.
                    @Suppress("UNCHECKED_CAST")
                    val cart = arguments["cart"] as? Map<String, Any?>
                    val cartData = cart?.let { HashMap(it) }
                    for (service in delegate.services) {
                        try {
                            service.trackCheckoutClick(cartData)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error tracking checkout click in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                "purchase" -> {
                    // purchase needs a checkout map. Each service gets the same copied map, and
                    // errors are logged per service.
                    @Suppress("UNCHECKED_CAST")
                    val checkout = arguments["checkout"] as? Map<String, Any?> ?: return
                    val checkoutData = HashMap(checkout)
                    for (service in delegate.services) {
                        try {
                            service.trackPurchase(checkoutData)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error tracking purchase event in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                "wishlist_add" -> {
                    // wishlist_add and wishlist_remove need a product map; additional_data is
                    // optional.
                    @Suppress("UNCHECKED_CAST")
                    val product = arguments["product"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onWishlistAdd(HashMap(product), additionalData?.let { HashMap(it) })
                }

                "wishlist_remove" -> {
                    @Suppress("UNCHECKED_CAST")
                    val product = arguments["product"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onWishlistRemove(HashMap(product), additionalData?.let { HashMap(it) })
                }

                "collection_sorted" -> {
                    // collection and applied_sort are both required maps. The three copies are
                    // made once and shared by all services in the loop.
                    @Suppress("UNCHECKED_CAST")
                    val collection = arguments["collection"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val appliedSort = arguments["applied_sort"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    val collectionData = HashMap(collection)
                    val sortData = HashMap(appliedSort)
                    val additionalDataCopy = additionalData?.let { HashMap(it) }
                    for (service in delegate.services) {
                        try {
                            service.trackCollectionSorted(collectionData, sortData, additionalDataCopy)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error tracking collection sorted in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                "collection_filtered" -> {
                    // Same shape as collection_sorted, but the second required map is read from
                    // applied_filter.
                    @Suppress("UNCHECKED_CAST")
                    val collection = arguments["collection"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val appliedFilter = arguments["applied_filter"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    val collectionData = HashMap(collection)
                    val filterData = HashMap(appliedFilter)
                    val additionalDataCopy = additionalData?.let { HashMap(it) }
                    for (service in delegate.services) {
                        try {
                            service.trackCollectionFiltered(collectionData, filterData, additionalDataCopy)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error tracking collection filtered in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                "search_result_filtered" -> {
                    // keyword and applied_filter are required; the filter map and the optional
                    // extra data are copied once for all services.
                    val keyword = arguments["keyword"] as? String ?: return
                    @Suppress("UNCHECKED_CAST")
                    val appliedFilter = arguments["applied_filter"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    val filterData = HashMap(appliedFilter)
                    val additionalDataCopy = additionalData?.let { HashMap(it) }
                    for (service in delegate.services) {
                        try {
                            service.trackSearchResultFiltered(keyword, filterData, additionalDataCopy)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error tracking search result filtered in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                "variant_changed" -> {
                    // variant_changed needs a product map, and additional_data may be null.
                    @Suppress("UNCHECKED_CAST")
                    val product = arguments["product"] as? Map<String, Any?> ?: return
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    delegate.onVariantChanged(HashMap(product), additionalData?.let { HashMap(it) })
                }

                "back_in_stock_subscribed" -> {
                    // back_in_stock_subscribed needs only a product map.
                    @Suppress("UNCHECKED_CAST")
                    val product = arguments["product"] as? Map<String, Any?> ?: return
                    delegate.onBackInStockSubscribed(HashMap(product))
                }

                "customer_profile" -> {
                    // Both maps are optional, so setCustomerProfile runs on every service even
                    // with two nulls, for example after a customer clears their profile.
                    @Suppress("UNCHECKED_CAST")
                    val customer = arguments["customer"] as? Map<String, Any?>
                    @Suppress("UNCHECKED_CAST")
                    val additionalData = arguments["additional_data"] as? Map<String, Any?>
                    val customerData = customer?.let { HashMap(it) }
                    val additionalDataCopy = additionalData?.let { HashMap(it) }
                    for (service in delegate.services) {
                        try {
                            service.setCustomerProfile(customerData, additionalDataCopy)
                        } catch (e: Exception) {
                            Log.e(
                                "AnalyticsServiceManager",
                                "Error setting customer profile in ${service.javaClass.simpleName}: ${e.message}"
                            )
                        }
                    }
                }

                else -> Log.w("AnalyticsEventProcessor", "Unknown event type: $eventType")
            }
        } catch (e: Exception) {
            // Catches errors from the on* calls and casts inside the when. Only the message is
            // logged, without a stack trace, and the caller still replies success.
            Log.e("AnalyticsEventProcessor", "Error processing analytics event: ${e.message}")
        }
    }

    /**
     * Callback from the checkout sheet kit for filling in its Configuration. It turns preloading
     * on, fixes the color scheme to light, and sets errorRecovery to a DelegatingAdapter built
     * from 17 and the activity.
     */
    override fun configure(configuration: Configuration) {
        val preloading = Preloading(true)
        configuration.preloading = preloading
        configuration.colorScheme = ColorScheme.Light()

        configuration.errorRecovery = DelegatingAdapter(17, activity)
    }

    /**
     * Chooses a branch by channelId first and method name second. Channel 0 and channel 2 answer
     * unknown methods with notImplemented. Every other channel id sends the call to
     * handleAnalyticsEvent and then replies success.
     */
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val TAG: String = ""
        when (channelId) {
            0 -> {
                // The activity is used as the Context for starting NativeWebViewActivity.
                val context = activity
                when (methodCall.method) {
                    "showWebView" -> {
                        val url = methodCall.argument<String>("url")
                        val htmlContent = methodCall.argument<String>("htmlContent")
                        val baseUrl = methodCall.argument<String>("baseUrl")

                        // At least one of url or htmlContent is needed. With neither, the caller
                        // gets an INVALID_ARGUMENT error and no activity starts.
                        if (url == null && htmlContent == null) {
                            result.error(
                                "INVALID_ARGUMENT", "URL or HTML content is required", null
                            )
                            return
                        }

                        val intent = Intent(context, NativeWebViewActivity::class.java)
                        // htmlContent takes priority: if both are sent, url is not put on the
                        // intent. baseUrl is only passed along with htmlContent and is ignored for
                        // url loads.
                        if (htmlContent != null) {
                            intent.putExtra("htmlContent", htmlContent)
                            baseUrl?.let { intent.putExtra("baseUrl", it) }
                        } else if (url != null) {
                            intent.putExtra("url", url)
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        // The reply is sent right after startActivity returns, so it confirms only
                        // that the activity was launched, not that the page loaded.
                        result.success("WebView shown")
                    }

                    else -> result.notImplemented()
                }
            }

            2 -> {
                // This local copy of the activity property is what the channel 2 branches use.
                val activity = activity
                when (methodCall.method) {

                    "pushToken" -> {
                        // Any argument type is accepted and turned into a string. A null argument
                        // skips registration, but the call still replies success.
                        methodCall.arguments?.let { KlaviyoMarketingPushRegistry.registerPushToken(activity, it.toString()) }
                        result.success(null)
                    }

                    "syncKlaviyoSdkProfileExternalId" -> {
                        // No arguments are read; the external id sync works from the activity
                        // alone.
                        KlaviyoMarketingPushRegistry.syncExternalIdFromFlutterContext(activity)
                        result.success(null)
                    }
                    "initWebEngage"->{
                        // No arguments are read; the WebEngage user's device push opt-in is set to
                        // true on every call.
                        WebEngage.get().user().setDevicePushOptIn(true)
                        result.success(null)
                    }
                    "onCheckout" -> {
                        // Only checkoutUrl decides whether the sheet is presented; title is read
                        // from the arguments as well.
                        val checkoutUrl = methodCall.argument<String>("checkoutUrl")
                        val title = methodCall.argument<String>("title")
                        // A missing checkoutUrl means nothing is presented. Failures while
                        // presenting are printed and answered as CHECKOUT_ERROR.
                        if (checkoutUrl != null) {
                            try {
                                // Checkout progress and completion come back through
                                // activity.checkoutEventBridge, not through this reply. Success
                                // only means that present returned without throwing.
                                ShopifyCheckoutSheetKit.present(checkoutUrl, activity, activity.checkoutEventBridge)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                result.error("CHECKOUT_ERROR", e.message, null)
                                return
                            }
                        }
                        result.success(null)
                    }

                    "preloadCheckout" -> {
                        // checkoutUrl must be present. The !! throws a NullPointerException before
                        // any reply is sent, and it propagates out of onMethodCall.
                        val checkoutUrl = methodCall.argument<String>("checkoutUrl")
                        Log.d(TAG, "Checkout -> Native Preload")
                        ShopifyCheckoutSheetKit.preload(checkoutUrl!!, activity)
                        result.success(null)
                    }

                    "invalidate" -> {
                        // Invalidates the checkout kit's cached state. The same call is made at
                        // the start of logout.
                        ShopifyCheckoutSheetKit.invalidate()
                        result.success(null)
                    }

                    "openNotificationSetting" -> {
                        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist from API 26
                        // (O). Older devices fall back to the app details screen, addressed by a
                        // package: URI. For example, an API 25 device opens the app info page
                        // instead of the notification page.
                        val intent = Intent().apply {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                putExtra(
                                    Settings.EXTRA_APP_PACKAGE,
                                    activity.packageName
                                )
                            } else {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                setData(android.net.Uri.parse("package:" + activity.packageName))
                            }
                            // Assigning flags replaces any flags set earlier. None are set
                            // earlier, so the intent ends up with only FLAG_ACTIVITY_NEW_TASK.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        activity.startActivity(intent)
                        result.success(null)
                    }

                    "getInitialNotification" -> {
                        // Read and clear: the stored payload is returned once, and a second call
                        // returns null until MainActivity stores a new one.
                        val initialNotification = MainActivity.pendingPushPayload
                        MainActivity.pendingPushPayload = null
                        result.success(initialNotification)
                    }

                    "initKlaviyo" -> {
                        // The argument can be a map or a bare value. In a map, key is preferred
                        // and publicKey is the fallback. Any other non-null value is converted to
                        // a string and used as the key.
                        val arguments = methodCall.arguments
                        var key: String? = null
                        var enableGeofencing = false
                        when (arguments) {
                            is Map<*, *> -> {
                                key = arguments["key"]?.toString() ?: arguments["publicKey"]?.toString()
                                // enableGeofencing accepts a Boolean or the exact strings "true"
                                // or "false". toBooleanStrictOrNull is case-sensitive, so "TRUE"
                                // gives null and the flag stays false.
                                enableGeofencing = (arguments["enableGeofencing"] as? Boolean)
                                    ?: arguments["enableGeofencing"]?.toString()?.toBooleanStrictOrNull()
                                    ?: false
                            }

                            else -> {
                                key = arguments?.toString()
                            }
                        }

                        // With a null or empty key, nothing below runs, the initialized flag is
                        // left as it was, and the call still replies success.
                        if (!key.isNullOrEmpty()) {
                            Log.d(
                                "MainActivity",
                                "initKlaviyoPush: Klaviyo.initialize + geofencing=$enableGeofencing (bridge will register only if enabled)"
                            )
                            // The SDK calls run with the activity and key first, then with the
                            // application context.
                            Klaviyo.g(activity, key)
                            Klaviyo.h(activity.applicationContext)
                            val appContext = activity.applicationContext
                            // The initialized flag is set before the pending token is flushed.
                            // getKlaviyoProfileIdentifiers checks this flag before it reads from
                            // the SDK.
                            KlaviyoMarketingPushRegistry.initialized = true
                            // pendingToken is cleared before registerPushToken is called, so a
                            // token queued before initialization is handed over only once.
                            KlaviyoMarketingPushRegistry.pendingToken
                                ?.let { token ->
                                    KlaviyoMarketingPushRegistry.pendingToken = null
                                    KlaviyoMarketingPushRegistry.registerPushToken(
                                        appContext,
                                        token
                                    )
                                }
                            // The geofencing flag only picks which debug line is logged; no
                            // location setup happens here.
                            if (enableGeofencing) {
                                Log.d(
                                    "KlaviyoGeo",
                                    "Klaviyo location SDK not included in this build (gradle: klaviyoLocationSdk=false)"
                                )
                            } else {
                                Log.d("MainActivity", "initKlaviyoPush: geofencing disabled by Dart flag")
                            }
                        }
                        result.success(null)
                    }

                    "logFcmNotificationOpen" -> {
                        // Non-map arguments become an empty map. Every value is turned into a
                        // string, with null becoming "". For example, {"id": 5, "x": null} becomes
                        // {"id": "5", "x": ""}.
                        @Suppress("UNCHECKED_CAST")
                        val rawMap = methodCall.arguments as? Map<String, Any?>
                        val dataMap = rawMap?.mapValues { it.value?.toString() ?: "" } ?: emptyMap()
                        // lastParams is replaced only by a non-empty map, so an open event with no
                        // data keeps the previous parameters. logNotificationOpen is still called
                        // with the empty map.
                        if (dataMap.isNotEmpty()) {
                            PushAnalytics.lastParams = HashMap(dataMap)
                        }
                        PushAnalytics.logNotificationOpen(activity, dataMap, "flutter_onMessageOpenedApp")
                        result.success(null)
                    }

                    "getKlaviyoProfileIdentifiers" -> {
                        // The SDK is only read after initKlaviyo has set the initialized flag.
                        // Each value is trimmed, and blanks are left out. The three reads share
                        // one try, so an exception on the email read also skips external_id and
                        // phone_number.
                        val map = HashMap<String, String>()
                        if (KlaviyoMarketingPushRegistry.initialized) {
                            try {
                                Klaviyo.b()?.trim()?.takeIf { it.isNotEmpty() }?.let { map["email"] = it }
                                Klaviyo.c()?.trim()?.takeIf { it.isNotEmpty() }?.let { map["external_id"] = it }
                                Klaviyo.d()?.trim()?.takeIf { it.isNotEmpty() }?.let { map["phone_number"] = it }
                            } catch (e: Exception) {
                                Log.w("KlaviyoProfileHelper", "Unable to read Klaviyo profile identifiers from SDK", e)
                            }
                        }
                        // If neither external_id nor email was found, the Klaviyo anonymous_id is
                        // read from SharedPreferences and returned under external_id. For example,
                        // a profile with only a phone number returns phone_number plus the
                        // anonymous id, and with no identifiers at all the map can be empty.
                        if (!map.containsKey("external_id") && !map.containsKey("email")) {
                            var anon: String? = null
                            try {
                                anon = activity.applicationContext
                                    .getSharedPreferences("KlaviyoSDKPreferences", Context.MODE_PRIVATE)
                                    .getString("anonymous_id", null)
                                    ?.trim()
                                    ?.takeIf { it.isNotEmpty() }
                            } catch (e: Exception) {
                                Log.w("KlaviyoProfileHelper", "Unable to read Klaviyo anonymousId", e)
                            }
                            if (anon != null) {
                                map["external_id"] = anon
                            }
                        }
                        result.success(map)
                    }

                    "events" -> {
                        val args = methodCall.arguments as Map<*, *>
                        result.success(null)
                    }

                    "setKlaviyoProfileAttribute" -> {
                        // key and value are trimmed and both must be non-empty. Otherwise the
                        // attribute is skipped, but the call still replies success. The key is
                        // wrapped as a CUSTOM ProfileKey.
                        val args = methodCall.arguments as? Map<*, *>
                        val key = args?.get("key")?.toString()?.trim().orEmpty()
                        val value = args?.get("value")?.toString()?.trim().orEmpty()
                        if (key.isNotEmpty() && value.isNotEmpty()) {
                            Klaviyo.k(ProfileKey.CUSTOM(key), value)
                        }
                        result.success(null)
                    }

                    "logout" -> {
                        // Ends the web session. It invalidates the checkout kit, removes session
                        // cookies and then all cookies, flushes the cookie store, and deletes all
                        // WebStorage data. The null callbacks mean completion is not awaited, so
                        // success can arrive before removal finishes.
                        ShopifyCheckoutSheetKit.invalidate()
                        val cookieManager = CookieManager.getInstance()
                        cookieManager.removeSessionCookies(null)
                        cookieManager.removeAllCookies(null)
                        cookieManager.flush()
                        WebStorage.getInstance().deleteAllData()
                        result.success(null)
                    }

                    "setProfile" -> {

                        // The arguments must be a map, or this cast throws before any reply. Each
                        // field is trimmed, and a blank field counts as absent.
                        val args = methodCall.arguments as Map<*, *>

                        // LinkedHashMap keeps insertion order, so attributes go in as first name,
                        // last name, then store.
                        val attributes = LinkedHashMap<ProfileKey, String>()
                        args["firstName"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { attributes[ProfileKey.FIRST_NAME] = it }
                        args["lastName"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { attributes[ProfileKey.LAST_NAME] = it }
                        args["store"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { attributes[ProfileKey.CUSTOM("store")] = it }

                        // Create profile from external id, email, phone number and attributes
                        val profile = Profile(
                            args["id"]?.toString()?.trim()?.takeIf { it.isNotEmpty() },
                            args["email"]?.toString()?.trim()?.takeIf { it.isNotEmpty() },
                            args["phone"]?.toString()?.trim()?.takeIf { it.isNotEmpty() },
                            attributes
                        )
                        // The Profile is passed to Klaviyo.j. Each non-blank field is then passed
                        // again, one at a time, with its ProfileKey through Klaviyo.k. For
                        // example, an id of " 42 " is sent as "42", and an empty email is skipped
                        // in both steps.
                        Klaviyo.j(profile)

                        // Set individual profile properties
                        args["id"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                            Klaviyo.k(ProfileKey.EXTERNAL_ID, it)
                        }
                        args["email"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                            Klaviyo.k(ProfileKey.EMAIL, it)
                        }
                        args["phone"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                            Klaviyo.k(ProfileKey.PHONE_NUMBER, it)
                        }
                        args["firstName"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                            Klaviyo.k(ProfileKey.FIRST_NAME, it)
                        }
                        args["lastName"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                            Klaviyo.k(ProfileKey.LAST_NAME, it)
                        }
                        // Add the store attribute
                        args["store"]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                            Klaviyo.k(ProfileKey.CUSTOM("store"), it)
                        }
                        result.success(null)
                    }

                    "resetProfile" -> {
                        // No arguments are read; Klaviyo.i is called with none.
                        Klaviyo.i()
                        result.success(null)
                    }

                    else -> result.notImplemented()
                }
            }

            else -> {
                // Reached for any channel id other than 0 and 2. handleAnalyticsEvent never
                // replies, so this success is the only reply. It is sent even when the event was
                // dropped for a missing field or failed inside the try.
                handleAnalyticsEvent(methodCall, result)
                result.success(null)
            }
        }
    }
}
