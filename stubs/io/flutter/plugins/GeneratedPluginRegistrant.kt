// Stand-in for Flutter's generated plugin registrant: the Dart plugins are not part of this build, so none is registered.
package io.flutter.plugins

import android.util.Log
import m9.c_2

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: c_2) {
        Log.i("GeneratedPluginRegistrant", "No Flutter plugins in this build")
    }
}
