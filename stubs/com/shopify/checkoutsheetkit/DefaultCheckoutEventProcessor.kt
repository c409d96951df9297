// Stand-in for the checkout sheet's default event processor: links open in another app; the web view's permission,
// geolocation and file-chooser requests are refused.
package com.shopify.checkoutsheetkit

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.shopify.checkoutsheetkit.lifecycleevents.CheckoutCompletedEvent
import com.shopify.checkoutsheetkit.pixelevents.PixelEvent

abstract class DefaultCheckoutEventProcessor(val context: Context) {
    abstract fun onCheckoutCompleted(event: CheckoutCompletedEvent)
    abstract fun onCheckoutFailed(exception: CheckoutException)
    abstract fun onCheckoutCanceled()
    abstract fun onWebPixelEvent(event: PixelEvent)

    open fun onCheckoutLinkClicked(uri: Uri) {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    open fun onPermissionRequest(request: PermissionRequest) = request.deny()

    open fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) =
        callback.invoke(origin, false, false)

    open fun onGeolocationPermissionsHidePrompt() {}

    open fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean = false
}
