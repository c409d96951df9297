package chrome

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import app.bridge.NativeWebViewPlugin
import com.bralevex.venus.NativeWebViewActivity

/**
 * Shows page progress on the host's progress bar: type 1 serves the embedded web view, type 2 the modal.
 */
class ProgressChromeClient(val type: Int, val host: Any) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        val progressBar: ProgressBar = when (type) {
            1 -> (host as NativeWebViewPlugin).progressBar
            else -> (host as NativeWebViewActivity).progressBar
        }
        progressBar.progress = newProgress
        progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }
}
