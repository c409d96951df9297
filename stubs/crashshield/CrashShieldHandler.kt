// Stand-in for the Facebook SDK's crash shield (outside code; not rebuilt): an object that threw is flagged and skipped after.
package crashshield

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

object CrashShieldHandler {
    private val crashing: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    @JvmStatic
    fun isObjectCrashing(o: Any): Boolean = o in crashing

    @JvmStatic
    fun handleThrowable(t: Throwable, o: Any) {
        crashing.add(o)
        Log.w("CrashShieldHandler", "Object flagged as crashing", t)
    }
}
