// Stand-in for the checkout sheet's completed event.
package com.shopify.checkoutsheetkit.lifecycleevents

class CheckoutCompletedEvent(val orderDetails: OrderDetails) {
    class OrderDetails(val id: String, val email: String?)
}
