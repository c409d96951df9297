/*
 * Turns each platform-view creation request into a NativeWebViewPlugin, passing it the view id,
 * the messenger given at construction and the creation arguments cast to a nullable string-keyed
 * map.
 */
package platformview

import android.content.Context
import app.bridge.NativeWebViewPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Creates the "native_webview" platform view.
 */
class NativeWebViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        NativeWebViewPlugin(context, viewId, args as Map<String, Any>?, messenger)
}
