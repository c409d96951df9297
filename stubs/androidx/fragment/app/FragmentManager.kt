// Stand-in for androidx.fragment.app.FragmentManager: pending results (E), fragment store (c), transitioning op (h), listeners (m).
package androidx.fragment.app

import android.util.Log
import java.util.ArrayDeque

class FragmentManager {
    @JvmField val E = ArrayDeque<S>()
    @JvmField val c = FragmentStore()
    @JvmField var h: BackStackRecord? = null
    @JvmField val m = ArrayList<Any>()
    val pendingActions = ArrayList<BackStackRecord>()
    val backStack = ArrayList<BackStackRecord>()
    var backEnabled = false

    // Executes the pending actions onto the back stack; true if there were any.
    fun A(allowStateLoss: Boolean): Boolean {
        val any = pendingActions.isNotEmpty()
        backStack.addAll(pendingActions)
        pendingActions.clear()
        return any
    }

    // Updates whether back is handled: while the back stack holds a record.
    fun E() {
        backEnabled = backStack.isNotEmpty()
    }

    companion object {
        @JvmStatic
        fun K(level: Int): Boolean = Log.isLoggable("FragmentManager", level)
    }
}
