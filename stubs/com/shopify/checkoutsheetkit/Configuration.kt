// Stand-in for the checkout sheet's configuration, its updater and its parts.
package com.shopify.checkoutsheetkit

/**
 * ColorScheme here has only Light and Automatic; the checkout sheet kit also offers Dark and Web.
 */
class Configuration {
    var preloading = Preloading(false)
    var colorScheme: ColorScheme = ColorScheme.Automatic()
    var errorRecovery: ErrorRecovery? = null
}

interface ConfigurationUpdater {
    fun configure(configuration: Configuration)
}

class Preloading(val enabled: Boolean)

sealed class ColorScheme {
    class Light : ColorScheme()
    class Automatic : ColorScheme()
}

interface ErrorRecovery {
    fun shouldRecoverFromError(exception: CheckoutException): Boolean
    fun preRecoveryActions(exception: CheckoutException, checkoutUrl: String)
}

open class CheckoutException(message: String?, val errorCode: String, val isRecoverable: Boolean) : Exception(message)
