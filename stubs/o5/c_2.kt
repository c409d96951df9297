// Stand-in for Meta SDK's task that stores the app user id (short machine-made name).
package o5

import android.util.Log

class c_2(val userId: String, val kind: Int) : Runnable {
    override fun run() {
        d_2.userId = userId
        Log.i("MetaAppEvents", "user id set: $userId")
    }
}
