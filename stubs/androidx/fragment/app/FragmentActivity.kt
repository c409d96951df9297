// Stand-in for AndroidX's FragmentActivity: an Activity with a back dispatcher.
package androidx.fragment.app

import androidx.activity.OnBackPressedDispatcher

open class FragmentActivity : android.app.Activity() {
    val onBackPressedDispatcher = OnBackPressedDispatcher()

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        if (!onBackPressedDispatcher.onBackPressed()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}
