// Stand-in for the checkout sheet's web pixel events and the checkout data a standard event carries.
package com.shopify.checkoutsheetkit.pixelevents

/**
 * These models keep only some fields of the checkout sheet kit's pixel events, which carry more,
 * such as addresses and the checkout's currency code.
 */
sealed class PixelEvent(val name: String?)

class StandardPixelEvent(name: String?, val data: StandardPixelEventData?) : PixelEvent(name)

class CustomPixelEvent(name: String?) : PixelEvent(name)

class StandardPixelEventData(val checkout: Checkout?)

class Checkout(
    val lineItems: List<CheckoutLineItem>? = null,
    val discountApplications: List<DiscountApplication>? = null,
    val email: String? = null,
    val totalPrice: MoneyV2? = null,
    val subtotalPrice: MoneyV2? = null,
    val discountsAmount: MoneyV2? = null,
    val order: Order? = null
)

class CheckoutLineItem(val id: String?, val quantity: Double?, val title: String?, val variant: ProductVariant?)

class ProductVariant(val id: String?, val title: String?, val price: MoneyV2?, val product: Product?)

class Product(val id: String?)

class MoneyV2(val amount: Double?, val currencyCode: String?)

class DiscountApplication(val title: String?, val type: String?)

class Order(val id: String?)
