// Stand-in for Sentry's RootViewsSpy (outside SDK; not rebuilt).
package io.sentry.android.replay

import android.util.Log

open class RootViewsSpy {
    companion object {
        @JvmStatic
        fun a(target: RootViewsSpy) {
            Log.i("Sentry", "RootViewsSpy.a($target)")
        }
    }
}
