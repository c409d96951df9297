// Stand-in for the SDK's internal logger call with default arguments (outside code; not rebuilt).
package W6

import I3.b_2
import I3.c_2
import I3.d_2

object r4_2 {
    /** [mask] marks the arguments left to their defaults; they change nothing here. */
    @JvmStatic
    fun a(logger: d_2, level: b_2, target: c_2, message: () -> String, throwable: Throwable?, onlyOnce: Boolean, mask: Int) {
        logger.logged.add("$level $target " + message() + (throwable?.let { ": $it" } ?: ""))
    }
}
