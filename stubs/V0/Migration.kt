// Stand-ins for the data-store's shared-preferences migration (outside code; short machine-made names).
package V0

import android.content.Context

object d_2 {
    @JvmField
    val a: Set<String> = emptySet()
}

class c_2(val context: Context, val name: String, val keys: Set<String>, val migration: Any?, val shouldRun: Any?)
