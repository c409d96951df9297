// Stand-in for Flutter's PlatformViewFactory: creates a platform view for a view type.
package io.flutter.plugin.platform

import android.content.Context

abstract class PlatformViewFactory {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}
