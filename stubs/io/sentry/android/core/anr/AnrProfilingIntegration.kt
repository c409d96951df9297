// Stand-in for Sentry's AnrProfilingIntegration (outside SDK; not rebuilt).
package io.sentry.android.core.anr

import android.util.Log

open class AnrProfilingIntegration {
    companion object {
        @JvmStatic
        fun a(target: AnrProfilingIntegration) {
            Log.i("Sentry", "AnrProfilingIntegration.a($target)")
        }
    }
}
