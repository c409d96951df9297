// Stand-in for AndroidX's OnBackPressedDispatcher: the last enabled callback added handles the back key.
package androidx.activity

import app.bridge.BackCallback

class OnBackPressedDispatcher {
    val callbacks = ArrayList<BackCallback>()

    fun addCallback(owner: Any, onBackPressedCallback: BackCallback) {
        callbacks.add(onBackPressedCallback)
    }

    /** True when a callback handled the back key. */
    fun onBackPressed(): Boolean {
        val callback = callbacks.lastOrNull { it.enabled } ?: return false
        callback.handleOnBackPressed()
        return true
    }
}
