package com.bralevex.venus

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.bridge.CheckoutEventBridge
import com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit

/**
 * Presents the checkout URL it is started with; the bridge of type 0 finishes it on cancel.
 */
class CheckoutActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val checkoutUrl = intent.getStringExtra("checkoutUrl")
        if (checkoutUrl == null) {
            finish()
            return
        }
        ShopifyCheckoutSheetKit.present(checkoutUrl, this, CheckoutEventBridge(this, 0))
    }
}
