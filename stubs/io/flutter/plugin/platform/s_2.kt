// Stand-in for a Flutter platform-view part, under its short machine-made name (outside engine; not rebuilt).
package io.flutter.plugin.platform

import android.util.Log

open class s_2 {
    open fun g(flag: Boolean) {
        Log.i("Flutter", "g($flag) on $this")
    }
}
