/*
 * Shows a WebView as a Flutter platform view, inside a full-size FrameLayout with a ProgressBar
 * centered above it. The constructor builds the views, opens a MethodChannel named after the view
 * id, configures the WebView and then loads either inline HTML or a URL from the creation params.
 * The WebView client and chrome client are given this plugin instance, and the JavaScript
 * interface gets the channel. The companion functions test whether a URL uses a payment-app scheme
 * and open it in another app by intent; checkInstalledUpiApps only writes log lines.
 */
package app.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import chrome.ProgressChromeClient
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class NativeWebViewPlugin(
    val context: Context,
    id: Int,
    params: Map<String, Any>?,
    binding: BinaryMessenger
) : PlatformView {

    val webView: WebView
    val progressBar: ProgressBar
    val container: FrameLayout

    init {
        // The name depends on the view id, e.g. id 3 gives "native_webview_3", so each instance
        // has its own channel; only the JsBridge set up below uses it.
        val methodChannel =
            MethodChannel(binding, "native_webview_$id")

        container = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        webView = WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        progressBar = ProgressBar(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER
            )
        }

        // The progress bar is added second, so FrameLayout draws it over the WebView.
        container.addView(webView)
        container.addView(progressBar)

        // Settings, clients and the JavaScript interface must be in place before the first load
        // call below.
        setupWebView(methodChannel)

        val url = params?.get("url") as String?
        val htmlContent = params?.get("htmlContent") as String?
        val baseUrl = params?.get("baseUrl") as String?

        when {
            htmlContent != null -> {
                if (baseUrl != null) {
                    webView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null)
                } else {
                    // Without a base URL the HTML is sent base64-encoded, so characters such as
                    // '#' and '%' need no percent escaping; toByteArray encodes as UTF-8, which
                    // matches the declared charset.
                    webView.loadData(Base64.encodeToString(htmlContent.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
                }
            }
            url != null && url.isNotEmpty() -> {
                webView.loadUrl(url)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(methodChannel: MethodChannel?) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false

            cacheMode = WebSettings.LOAD_DEFAULT
            setGeolocationEnabled(true)
            databaseEnabled = true

            setRenderPriority(WebSettings.RenderPriority.HIGH)
            allowFileAccess = true
            allowContentAccess = true

            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            loadWithOverviewMode = true
            useWideViewPort = true

            // HTTPS pages may load HTTP subresources, while scripts in file: pages get no access
            // to other origins or files.
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = false

        }

        // Both clients receive this plugin, which gives them access to its webView, progressBar
        // and context.
        webView.webViewClient = NativeWebViewClient(this)

        // Page scripts see JsBridge as a global object under this name.
        webView.addJavascriptInterface(JsBridge(methodChannel), "VajroNativeWebView")

        webView.webChromeClient = ProgressChromeClient(1, this)
    }

    override fun getView(): View = container

    /**
     * After dispose the WebView is destroyed and must not be used again; the container is left as
     * it is.
     */
    override fun dispose() {
        webView.destroy()
    }

    /**
     * Writes one log line per listed package. getPackageInfo throws for a package it cannot find,
     * and that exception is mapped to "not installed".
     */
    fun checkInstalledUpiApps() {
        val upiApps = listOf(
            Pair("com.phonepe.app", "PhonePe"),
            Pair("com.google.android.apps.nbu.paisa.user", "Google Pay"),
            Pair("net.one97.paytm", "Paytm"),
            Pair("com.bharatpe.app", "BharatPe"),
            Pair("in.amazon.mShop.android.shopping", "Amazon Pay"),
            Pair("com.mobikwik_new", "MobiKwik"),
            Pair("com.freecharge.android", "FreeCharge")
        )

        Log.d("NativeWebView", "Checking for installed UPI apps:")
        for ((packageName, appName) in upiApps) {
            val isInstalled = try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: Exception) {
                false
            }

            if (isInstalled) {
                Log.d("NativeWebView", "✅ $appName is installed")
            } else {
                Log.d("NativeWebView", "❌ $appName is not installed")
            }
        }
    }

    companion object {

        @JvmStatic
        fun isUpiUrl(plugin: NativeWebViewPlugin, url: String): Boolean {
            return url.startsWith("upi://pay?", ignoreCase = false) ||
                   url.lowercase().startsWith("upi://") ||
                   url.lowercase().startsWith("tez://") ||
                   url.lowercase().startsWith("paytm://") ||
                   url.lowercase().startsWith("paytmmp://") ||
                   url.lowercase().startsWith("phonepe://") ||
                   url.lowercase().startsWith("gpay://") ||
                   url.lowercase().startsWith("bharatpe://") ||
                   url.lowercase().startsWith("amazonpay://") ||
                   url.lowercase().startsWith("mobikwik://") ||
                   url.lowercase().startsWith("freecharge://") ||
                   url.lowercase().startsWith("cred://") ||
                   url.lowercase().startsWith("slice://") ||
                   url.lowercase().startsWith("truecallersdk://") ||
                   url.lowercase().contains("upi://") ||
                   url.lowercase().contains("tez://") ||
                   url.lowercase().contains("paytm://") ||
                   url.lowercase().contains("paytmmp://") ||
                   url.lowercase().contains("phonepe://") ||
                   url.lowercase().contains("gpay://") ||
                   url.lowercase().contains("bharatpe://") ||
                   url.lowercase().contains("amazonpay://") ||
                   url.lowercase().contains("mobikwik://") ||
                   url.lowercase().contains("freecharge://") ||
                   url.lowercase().contains("cred://") ||
                   url.lowercase().contains("slice://") ||
                   url.lowercase().contains("truecallersdk://")
        }

        @JvmStatic
        fun openUpiApp(context: NativeWebViewPlugin, url: String) {
            // The parameter named context is the plugin, so context.context is the Android
            // Context. Any exception outside the inner launch attempt is only logged, so nothing
            // reaches the caller.
            try {
                Log.d("NativeWebView", "UPI URL detected: $url")

                // Check installed UPI apps for debugging
                context.checkInstalledUpiApps()

                // Try to resolve the intent first
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                    // NEW_TASK lets the intent be started from a Context that is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                // Check if any app can handle this intent
                val resolveInfo = intent.resolveActivity(context.context.packageManager)
                Log.d("NativeWebView", "Resolve info: $resolveInfo")

                // A null resolve result does not stop the launch: startActivity is tried anyway,
                // and only a failure there shows the toast.
                if (resolveInfo != null) {
                    // App found, open it
                    context.context.startActivity(intent)
                    Log.d("NativeWebView", "UPI app launched successfully")
                } else {
                    // No app resolved, try to start it anyway
                    try {
                        // Try to open directly without resolve check
                        context.context.startActivity(intent)
                        Log.d("NativeWebView", "UPI app launched via direct startActivity")
                    } catch (e: Exception) {
                        // Show fallback message
                        Toast.makeText(
                            context.context,
                            "No UPI app found to handle this payment. Please install a UPI app like PhonePe, Google Pay, or Paytm.",
                            Toast.LENGTH_LONG
                        ).show()
                        Log.d("NativeWebView", "No UPI app available to handle: $url")
                    }
                }
            } catch (e: Exception) {
                Log.e("NativeWebView", "UPI redirection error: ${e.message}")
            }
        }

    }
    
}
