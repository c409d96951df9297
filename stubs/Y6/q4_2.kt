// Stand-in for Flutter's generated-plugin registration (short machine-made name).
package Y6

import io.flutter.plugins.GeneratedPluginRegistrant
import m9.c_2

object q4_2 {
    @JvmStatic
    fun a(flutterEngine: c_2) = GeneratedPluginRegistrant.registerWith(flutterEngine)
}
