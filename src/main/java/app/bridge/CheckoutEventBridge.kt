/*
 * Connects the Shopify checkout sheet's event callbacks to the hosting screen. Each SDK override
 * passes its arguments to a private handler, and that handler branches on type. For type 0, only a
 * cancel has an effect: it finishes the host activity. The other type-0 handlers do nothing, and
 * the file chooser handler returns false. For any other type, completion, failure, cancel and
 * completed-checkout pixel events go to Flutter over MainActivity's nativeToFlutterChannel on the
 * main dispatcher, and link, permission, geolocation and file-chooser callbacks fall through to
 * DefaultCheckoutEventProcessor.
 */
package app.bridge

import android.net.Uri
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.shopify.checkoutsheetkit.CheckoutException
import com.shopify.checkoutsheetkit.DefaultCheckoutEventProcessor
import com.shopify.checkoutsheetkit.lifecycleevents.CheckoutCompletedEvent
import com.shopify.checkoutsheetkit.pixelevents.CustomPixelEvent
import com.shopify.checkoutsheetkit.pixelevents.PixelEvent
import com.shopify.checkoutsheetkit.pixelevents.StandardPixelEvent
import com.bralevex.venus.CheckoutActivity
import com.bralevex.venus.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// type 0 serves CheckoutActivity; any other type forwards events to Flutter through MainActivity.
class CheckoutEventBridge(
    val host: FragmentActivity,
    val type: Int
): DefaultCheckoutEventProcessor(host) {

    private fun handleCompleted(event: CheckoutCompletedEvent) {
        when (type) {
            0 -> {}

            else -> {
                // The cast runs on the calling thread before the coroutine launches, so a host
                // that is not a MainActivity throws ClassCastException here.
                val activity = host as MainActivity
                // The channel call is moved onto the main dispatcher, so it runs on the UI thread
                // whatever thread the SDK delivered the event on.
                CoroutineScope(Dispatchers.Main).launch {
                    activity.nativeToFlutterChannel.invokeMethod(
                        "onCheckoutSuccess", mapOf(
                            "orderId" to event.orderDetails.id,
                            "email" to event.orderDetails.email,
                        )
                    )
                }
            }
        }
    }

    private fun handleFailed(exception: CheckoutException) {
        when (type) {
            0 -> {}

            else -> {
                val activity = host as MainActivity
                CoroutineScope(Dispatchers.Main).launch {
                    // Flutter receives three keys: errorCode, message and isRecoverable, all
                    // copied from the exception.
                    activity.nativeToFlutterChannel.invokeMethod(
                        "onCheckoutFailed", mapOf(
                            "errorCode" to exception.errorCode,
                            "message" to exception.message,
                            "isRecoverable" to exception.isRecoverable
                        )
                    )
                }

            }
        }
    }

    private fun handleCanceled() {
        when (type) {
            // Only for type 0 does a cancel close anything: it finishes the CheckoutActivity
            // hosting the sheet.
            0 -> {
                (host as CheckoutActivity).finish()
            }

            else -> {
                val activity = host as MainActivity
                CoroutineScope(Dispatchers.Main).launch {
                    activity.nativeToFlutterChannel.invokeMethod(
                        "onCheckoutCanceled", ""
                    )
                }
            }
        }
    }

    /**
     * For type 0 the click is consumed with no action, so the link is not opened anywhere.
     */
    private fun handleLinkClick(uri: Uri) = when (type) {
        0 -> {}
        else -> super.onCheckoutLinkClicked(uri)
    }

    /**
     * For type 0 neither grant nor deny is called on the request.
     */
    private fun handlePermissionRequest(request: PermissionRequest) = when (type) {
        0 -> {}
        else -> super.onPermissionRequest(request)
    }

    private fun handleGeolocationPrompt(origin: String, callback: GeolocationPermissions.Callback) =
        when (type) {
            0 -> {}
            else -> super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

    private fun handlePixelEvent(event: PixelEvent) {
        when (type) {
            0 -> {}
            else -> {
                // Only a StandardPixelEvent named checkout_completed that carries checkout data is
                // forwarded, and a CustomPixelEvent is ignored.
                when (event) {
                    is StandardPixelEvent -> {
                        val activity = host as MainActivity
                        // The try covers the name check and the launch call, while the map
                        // building below runs later inside the coroutine.
                        try {
                            if (event.name == "checkout_completed" && event.data?.checkout != null) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    // The checkout is read again inside the coroutine, which is
                                    // why the safe calls are repeated after the null check above.
                                    val checkout = event.data?.checkout

                                    val flutterMap = mutableMapOf<String, Any>()
                                    val lineItemsMap = mutableMapOf<String, Any>()
                                    val discountsMap = mutableMapOf<String, Any>()

                                    // Line items are keyed by id, and a missing id becomes "", so
                                    // two items without ids end up as one entry holding the second
                                    // item. A missing quantity or price becomes 0, and a missing
                                    // text field becomes "".
                                    checkout?.lineItems?.forEach { lineItem ->
                                        lineItemsMap[lineItem.id ?: ""] = mapOf(
                                            "quantity" to (lineItem.quantity ?: 0),
                                            "variantId" to (lineItem.variant?.id ?: ""),
                                            "variantName" to (lineItem.variant?.title ?: ""),
                                            "price" to (lineItem.variant?.price?.amount ?: 0),
                                            "currencyCode" to (lineItem.variant?.price?.currencyCode
                                                ?: ""),
                                            "productName" to (lineItem.title ?: ""),
                                            "productId" to (lineItem.variant?.product?.id ?: "")
                                        )
                                    }
                                    // Each discount title maps to its type, so discounts that
                                    // share a title collapse to the last one seen.
                                    checkout?.discountApplications?.forEach { discount ->
                                        discountsMap[discount.title ?: ""] = discount.type
                                            ?: ""
                                    }

                                    flutterMap["lineItems"] = lineItemsMap
                                    flutterMap["email"] = checkout?.email ?: ""
                                    // Each missing amount is replaced by the integer 0, so the
                                    // Flutter side receives either the SDK's amount value or 0.
                                    flutterMap["totalPrice"] =
                                        checkout?.totalPrice?.amount ?: 0
                                    flutterMap["currencyCode"] =
                                        checkout?.totalPrice?.currencyCode ?: 0
                                    flutterMap["subTotalPrice"] =
                                        checkout?.subtotalPrice?.amount ?: 0
                                    flutterMap["discountAmount"] =
                                        checkout?.discountsAmount?.amount ?: 0
                                    flutterMap["orderId"] = checkout?.order?.id ?: ""
                                    flutterMap["discounts"] = discountsMap

                                    // The whole payload, email included, is written to logcat
                                    // before it is sent.
                                    Log.e(
                                        "StandardPixelEvent -->", flutterMap.toString()
                                    )
                                    activity.nativeToFlutterChannel.invokeMethod(
                                        "onStandardPixelEvent", flutterMap
                                    )
                                }

                            }
                        } catch (e: Exception) {
                            Log.e(
                                "StandardPixelEvent", "Error processing standard pixel event: ${e.message}"
                            )
                        }
                    }

                    is CustomPixelEvent -> {}
                }
            }
        }
    }

    private fun handleOnShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean = when (type) {
        // For type 0, returning false tells the WebView that this handler will not invoke
        // filePathCallback.
        0 -> false
        else -> super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    /**
     * Each SDK callback goes straight to the matching private handler, so the type-based behaviour
     * lives only in those handlers.
     */
    override fun onCheckoutCompleted(event: CheckoutCompletedEvent) = handleCompleted(event)
    override fun onCheckoutFailed(exception: CheckoutException) = handleFailed(exception)
    override fun onCheckoutCanceled() = handleCanceled()
    override fun onCheckoutLinkClicked(uri: Uri) = handleLinkClick(uri)
    override fun onWebPixelEvent(event: PixelEvent) = handlePixelEvent(event)
    override fun onPermissionRequest(request: PermissionRequest) = handlePermissionRequest(request)
    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) = handleGeolocationPrompt(origin, callback)
    override fun onGeolocationPermissionsHidePrompt() = when (type) {
        0 -> {}
        else -> super.onGeolocationPermissionsHidePrompt()
    }
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean = handleOnShowFileChooser(webView, filePathCallback, fileChooserParams)

}
