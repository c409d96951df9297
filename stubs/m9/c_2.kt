// Stand-in for the Flutter engine (a host, not rebuilt), under its short machine-made name: c.f is the Dart
// executor's binary messenger, r.a the platform view registry.
package m9

import android.content.Context
import io.flutter.plugin.platform.PlatformViewFactory
import j.K_2

class c_2(context: Context) {
    @JvmField
    val c = DartExecutor(K_2(context, 0))

    @JvmField
    val r = PlatformViews()

    class DartExecutor(@JvmField val f: K_2)

    class PlatformViews {
        @JvmField
        val a = Registry()
    }

    class Registry {
        val factories = LinkedHashMap<String, PlatformViewFactory>()

        fun g(viewTypeId: String, factory: PlatformViewFactory): Boolean = factories.put(viewTypeId, factory) == null
    }
}
