package app.bridge

import android.webkit.JavascriptInterface
import io.flutter.plugin.common.MethodChannel

/**
 * The JavaScript interface given to the embedded web view's page; each call goes on to Flutter.
 */
class JsBridge(private val methodChannel: MethodChannel?) {
    @JavascriptInterface
    fun closePopup() {
        methodChannel?.invokeMethod("closePopup", null)
    }

    @JavascriptInterface
    fun showToast(a: String?, b: String?) {
        methodChannel?.invokeMethod("showToast", listOf(a, b))
    }
}
