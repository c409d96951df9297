// Stand-in for Sentry's AssetsModulesLoader (outside SDK; not rebuilt).
package io.sentry.android.core.internal.modules

import android.util.Log

open class AssetsModulesLoader {
    companion object {
        @JvmStatic
        fun a(target: AssetsModulesLoader) {
            Log.i("Sentry", "AssetsModulesLoader.a($target)")
        }
    }
}
