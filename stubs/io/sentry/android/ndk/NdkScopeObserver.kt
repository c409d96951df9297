// Stand-in for Sentry's NdkScopeObserver (outside SDK; not rebuilt).
package io.sentry.android.ndk

import android.util.Log

open class NdkScopeObserver {
    companion object {
        @JvmStatic
        fun a(target: NdkScopeObserver) {
            Log.i("Sentry", "NdkScopeObserver.a($target)")
        }
    }
}
