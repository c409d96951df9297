// Stand-in for a library's logging helper, handing on to android.util.Log.
package util

import android.util.Log

object Logs {
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
