// Stand-in for the install referrer library's logger (outside code; not rebuilt).
package common

import android.util.Log

object Logger {
    @JvmStatic
    fun log(message: String) {
        Log.v("InstallReferrerClient", message)
    }
}
