/*
 * Drives the WebView owned by a NativeWebViewPlugin host. The host's progress bar is shown while a
 * page loads and hidden when it finishes. At finish, a script defines window.flutter_inappwebview,
 * whose callHandler forwards closePopup and showToast to window.VajroNativeWebView. URLs that
 * NativeWebViewPlugin.isUpiUrl accepts are handed to openUpiApp at three points: page start, URL
 * loading override, and unknown-scheme load errors.
 */
package app.bridge

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class NativeWebViewClient(
    val host: NativeWebViewPlugin
): WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Log.d("NativeWebView", "onPageStarted: $url")
        // When a page start is handed to a UPI app, the progress bar is left unchanged.
        if (url != null && NativeWebViewPlugin.isUpiUrl(host, url)) {
            NativeWebViewPlugin.openUpiApp(host, url)
        } else {
            host.progressBar.visibility = View.VISIBLE
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        Log.d("NativeWebView", "onPageFinished: $url")
        host.progressBar.visibility = View.GONE
        // The script is evaluated on host.webView after every page finish because each new page
        // starts with a fresh window object. It forwards a call only when
        // window.VajroNativeWebView exposes the method, and showToast needs at least two
        // arguments.
        host.webView.evaluateJavascript(
            """
            (function() {
                // Create a global object for communication that matches flutter_inappwebview pattern
                window.flutter_inappwebview = {
                    callHandler: function(handlerName, ...args) {
                        console.log('Native WebView: callHandler called with', handlerName, args);
                        
                        if (handlerName === 'closePopup') {
                            // Call the native Android interface directly
                            if (window.VajroNativeWebView && window.VajroNativeWebView.closePopup) {
                                window.VajroNativeWebView.closePopup();
                            }
                        } else if (handlerName === 'showToast') {
                            // Call the native Android interface directly
                            if (args.length >= 2 && window.VajroNativeWebView && window.VajroNativeWebView.showToast) {
                                window.VajroNativeWebView.showToast(args[0], args[1]);
                            }
                        } else {
                            console.log('Native WebView: Unknown handler', handlerName);
                        }
                    }
                };
                
                console.log('Native WebView: flutter_inappwebview interface injected');
            })();
        """, null
        )
    }

    override fun onReceivedError(
        view: WebView, request: WebResourceRequest?, error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        Log.e("NativeWebView", "onReceivedError: ${error?.description}")

        // Check if this is a UPI URL that we can handle
        if (error?.description?.contains("ERR_UNKNOWN_URL_SCHEME") == true && request?.url != null) {
            val url = request.url.toString()
            if (NativeWebViewPlugin.isUpiUrl(host, url)) {
                Log.d("NativeWebView", "UPI URL detected in error handler: ${request.url}")
                NativeWebViewPlugin.openUpiApp(host, request.url.toString())
                return
            }
        }
        // Unknown-scheme and ORB-blocked errors are logged at debug level as ignorable, and every
        // other error is logged at error level.
        if (error?.description?.contains("ERR_UNKNOWN_URL_SCHEME")!! || error?.description?.contains(
                "ERR_BLOCKED_BY_ORB"
            )!!
        ) {
            Log.d(
                "NativeWebView",
                "Non-critical error (ignored): ${error?.description}"
            )
        } else {
            Log.e("NativeWebView", "Error loading page: ${error?.description}")
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView, request: WebResourceRequest?
    ): Boolean {
        // A null request becomes the string "null". That string is not http or https, so it
        // reaches the isUpiUrl check.
        val url = request?.url.toString()
        Log.d("NativeWebView", "shouldOverrideUrlLoading: $url")

        // Returning false for http and https lets the WebView load them itself.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false
        }

        // Handle UPI URLs
        if (NativeWebViewPlugin.isUpiUrl(host, url)) {
            Log.d("NativeWebView", "UPI URL detected in shouldOverrideUrlLoading: $url")
            NativeWebViewPlugin.openUpiApp(host, url)
            return true
        }

        // Other schemes also return false, so the WebView tries them and can then report
        // ERR_UNKNOWN_URL_SCHEME to onReceivedError.
        return false
    }

}
