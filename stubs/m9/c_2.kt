// Stand-in for the Flutter engine (a host, not rebuilt), under its short machine-made name: c.f is the Dart
// executor's binary messenger, r.a the platform view registry.
package m9

import android.content.Context
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.platform.PlatformViewFactory

class c_2(context: Context) {
    @JvmField
    val c = DartExecutor(DartMessenger())

    @JvmField
    val r = PlatformViews()

    class DartExecutor(@JvmField val f: DartMessenger)

    class PlatformViews {
        @JvmField
        val a = Registry()
    }

    class Registry {
        val factories = LinkedHashMap<String, PlatformViewFactory>()

        fun g(viewTypeId: String, factory: PlatformViewFactory): Boolean = factories.put(viewTypeId, factory) == null
    }
}
