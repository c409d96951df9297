/*
 * Drives the activity's web view: it shows the activity's progress bar while a page loads, hides
 * it when the page finishes, lets http and https navigation load in place, and hands UPI links to
 * NativeWebViewActivity.openUpiUrl instead of loading them. UPI links are caught at three points:
 * page start, the navigation override, and a load error reporting ERR_UNKNOWN_URL_SCHEME. A link
 * reaching the view by any of these routes is therefore redirected. Other load errors are only
 * logged, with ORB-blocked and unknown-scheme errors logged at debug level as ignorable.
 */
package app.bridge

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bralevex.venus.NativeWebViewActivity

class NativeWebViewActivityClient(val activity: NativeWebViewActivity) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Log.d("NativeWebViewActivity", "onPageStarted: ${url}")

        // Check if this is a UPI URL and launch intent
        if (url != null && NativeWebViewActivity.isUpiUrl(activity, url)) {
            NativeWebViewActivity.openUpiUrl(activity, url)
            // Returning here skips showing the progress bar, so a redirected UPI link leaves the
            // bar as it was.
            return
        }

        activity.progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Log.d("NativeWebViewActivity", "onPageFinished: ${url}")
        activity.progressBar.visibility = View.GONE
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        Log.d("NativeWebViewActivity", "shouldOverrideUrlLoading: ${url}")

        // Allow HTTP/HTTPS URLs to load normally
        if (url.startsWith("http:", ignoreCase = false) || url.startsWith("https:", ignoreCase = false)) {
            // Returning false lets the WebView load the URL itself. The prefix check is
            // case-sensitive, so "HTTPS:" goes on to the UPI test.
            return false
        }

        // Handle UPI URLs
        if (NativeWebViewActivity.isUpiUrl(activity, url)) {
            NativeWebViewActivity.openUpiUrl(activity, url)
            return true
        }

        return false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        Log.e("NativeWebViewActivity", "onReceivedError: ${error?.description}")

        // Handle UPI URLs that couldn't be loaded
        if (error?.description?.contains("ERR_UNKNOWN_URL_SCHEME", ignoreCase = false) == true) {
            val url = request?.url?.toString()
            if (url != null && NativeWebViewActivity.isUpiUrl(activity, url)) {
                NativeWebViewActivity.openUpiUrl(activity, request!!.url.toString())
                return
            }
        }

        // Ignore common non-critical errors when using custom scheme
        if (error?.description?.contains("ERR_BLOCKED_BY_ORB", ignoreCase = false)!! ||
            error?.description?.contains("ERR_UNKNOWN_URL_SCHEME", ignoreCase = false)!!) {
            Log.d("NativeWebViewActivity", "Non-critical error (ignored): ${error?.description}")
        } else {
            // Handle actual errors
            Log.e("NativeWebViewActivity", "Error loading page: ${error?.description}")
        }
    }
}
