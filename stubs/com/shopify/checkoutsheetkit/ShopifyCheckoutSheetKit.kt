// Stand-in for Shopify's checkout sheet (a service, not rebuilt): keeps the configuration, the URL presented or
// preloaded and the processor handed to it; events reach that processor, failures go through error recovery first.
package com.shopify.checkoutsheetkit

import android.util.Log
import androidx.fragment.app.FragmentActivity

object ShopifyCheckoutSheetKit {
    val configuration = Configuration()
    var presentedUrl: String? = null
    var preloadedUrl: String? = null
    var processor: DefaultCheckoutEventProcessor? = null

    @JvmStatic
    fun configure(updater: ConfigurationUpdater) = updater.configure(configuration)

    @JvmStatic
    fun present(checkoutUrl: String, context: FragmentActivity, processor: DefaultCheckoutEventProcessor) {
        presentedUrl = checkoutUrl
        this.processor = processor
        Log.i("CheckoutSheet", "present $checkoutUrl (preloaded: ${checkoutUrl == preloadedUrl})")
    }

    @JvmStatic
    fun preload(checkoutUrl: String, context: FragmentActivity) {
        if (configuration.preloading.enabled) preloadedUrl = checkoutUrl
        Log.i("CheckoutSheet", "preload $checkoutUrl")
    }

    @JvmStatic
    fun invalidate() {
        preloadedUrl = null
        Log.i("CheckoutSheet", "invalidate")
    }

    /** What the sheet does when checkout fails: error recovery decides, else the processor is told. */
    fun fail(exception: CheckoutException) {
        val recovery = configuration.errorRecovery
        if (recovery != null && recovery.shouldRecoverFromError(exception)) {
            recovery.preRecoveryActions(exception, presentedUrl.orEmpty())
        } else {
            processor?.onCheckoutFailed(exception)
        }
    }
}
