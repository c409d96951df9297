// Stand-in for Sentry's ReplayIntegration (outside SDK; not rebuilt).
package io.sentry.android.replay

import android.util.Log

open class ReplayIntegration {
    companion object {
        @JvmStatic
        fun a(target: ReplayIntegration) {
            Log.i("Sentry", "ReplayIntegration.a($target)")
        }
    }
}
