// Stand-in for the checkout sheet kit's thread extensions (outside library; not rebuilt).
package com.shopify.checkoutsheetkit

import android.os.Handler
import android.os.Looper
import app.functions.Action

object ThreadExtensionsKt {
    // Runs the action on the main thread: at once when already there, else posted to it.
    @JvmStatic
    fun a(action: Action) {
        val main = Looper.getMainLooper()
        if (Looper.myLooper() == main) action.invoke() else Handler(main).post { action.invoke() }
    }
}
