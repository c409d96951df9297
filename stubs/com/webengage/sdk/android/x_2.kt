// Stand-in for a WebEngage SDK part, under its short machine-made name (outside SDK; not rebuilt).
package com.webengage.sdk.android

import android.util.Log
import com.webengage.sdk.android.callbacks.LifeCycleCallbacks

object x_2 {
    @JvmStatic
    fun d(callbacks: LifeCycleCallbacks) {
        Log.i("WebEngage", "d($callbacks)")
    }
}
