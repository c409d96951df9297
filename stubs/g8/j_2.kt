// Stand-in for a store of day-stamped values (outside code; short machine-made name): b gives the current value.
package g8

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class j_2 {
    fun b(timeMillis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMillis))

    companion object {
        @JvmField
        val c = X0.f_2<Long>("count")
    }
}
