/*
 * Routes back-navigation events to one of two owners, chosen by an integer type. With type 0 the
 * owner is a NativeWebViewActivity whose web view steps back, or whose activity finishes. With
 * type 1 it is a FragmentManager whose pending transition state is reset when a back gesture is
 * cancelled. setEnabled changes the public enabled field and then calls enabledCallback, but none
 * of the handlers read enabled.
 */
package app.bridge

import android.util.Log
import androidx.fragment.app.FragmentManager
import com.bralevex.venus.NativeWebViewActivity
import util.ExceptionFactory
import java.util.concurrent.CopyOnWriteArrayList

class BackCallback(@JvmField var enabled: Boolean) {
    val callbacks = CopyOnWriteArrayList<Any?>()
    var enabledCallback: (() -> Unit)? = null
    var type: Int = 0
    /**
     * Cast without a check to NativeWebViewActivity for type 0 and to FragmentManager for type 1,
     * so it must agree with type.
     */
    var owner: Any? = null

    constructor(type: Int, owner: Any?) : this(true) {
        this.type = type
        this.owner = owner
    }

    constructor(fragmentManager: FragmentManager) : this(false) {
        type = 1
        owner = fragmentManager
    }

    fun onBackStarted() {
    }

    fun handleOnBackPressed() {
        when (type) {
            // The modal's web view goes back while it can, else the modal closes.
            0 -> {
                val activity = owner as NativeWebViewActivity
                if (activity.webView.canGoBack()) activity.webView.goBack() else activity.finish()
            }
            else -> return
        }
    }

    fun handleBackCancelled() {
        when (type) {
            1 -> {
                val fragmentManager = owner as FragmentManager
                if (FragmentManager.K(3)) {
                    Log.d(
                        "FragmentManager",
                        "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager $fragmentManager"
                    )
                }
                // When h is set, it is reset through q, d(false), A(true) and E(). If m then still
                // has an element, an exception built from its iterator is thrown before h is
                // cleared.
                val transitioningOp = fragmentManager.h
                if (transitioningOp != null) {
                    transitioningOp.q = false
                    transitioningOp.d(false)
                    fragmentManager.A(true)
                    fragmentManager.E()
                    val iterator = fragmentManager.m.iterator()
                    if (iterator.hasNext()) {
                        throw ExceptionFactory.fromIterator(iterator)
                    }
                }
                fragmentManager.h = null
            }
            else -> return
        }
    }

    fun setEnabled(value: Boolean) {
        enabled = value
        enabledCallback?.invoke()
    }
}
