// Stand-in for Meta SDK's crash shield (short machine-made name): an object that failed once is switched off.
package L5

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

object a_2 {
    private val disabled = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun b(o: Any): Boolean = disabled.contains(o)

    @JvmStatic
    fun a(t: Throwable, o: Any) {
        disabled.add(o)
        Log.e("CrashShield", "disabled $o", t)
    }
}
