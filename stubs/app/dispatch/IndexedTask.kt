// Stand-in for a kind-coded task of another dispatcher (outside code; not rebuilt).
package app.dispatch

import android.util.Log

class IndexedTask(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        Log.i("IndexedTask", "kind $kind on $target")
    }
}
