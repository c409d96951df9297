/*
 * Shows web content in a bottom-anchored window that is 90% of the screen tall and lets touches
 * outside it reach the windows behind. onCreate reads the url, htmlContent and baseUrl extras,
 * sets up a JavaScript-enabled WebView with NativeWebViewActivityClient, ProgressChromeClient and
 * a back-press callback, then loads the content or finishes when neither extra is given. The
 * companion helpers test a URL for payment-app schemes and hand such URLs to another app through
 * an ACTION_VIEW intent, first logging which of seven listed payment apps are installed.
 */
package com.bralevex.venus

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ProgressBar
import chrome.ProgressChromeClient
import j.i_2
import app.bridge.NativeWebViewActivityClient
import app.bridge.BackCallback

class NativeWebViewActivity : i_2() {

    /**
     * Both views are assigned in onCreate before the content check, so onDestroy can call
     * webView.destroy even after the early finish.
     */
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.native_web_view_modal)

        // Set modal height to 90% of the screen
        val displayMetrics = resources.displayMetrics
        // Example: a 2400 px tall display gives a 2160 px window; toInt drops any fraction.
        val height = (displayMetrics.heightPixels * 0.90).toInt()
        
        // Configure window as overlay modal
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        // Bottom gravity pins the shortened window to the lower edge, leaving the top 10% of the
        // screen showing what lies behind it.
        window.setGravity(Gravity.BOTTOM)
        
        // Let touches outside the modal reach the windows behind it
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )

        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)

        // Configure WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Wide viewport plus overview mode lays the page out at its declared width and zooms out
        // to fit the screen. Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false

        webView.webViewClient = NativeWebViewActivityClient(this)

        webView.webChromeClient = ProgressChromeClient(2, this)

        // Handle back button press
        onBackPressedDispatcher.addCallback(this, BackCallback(0, this))

        // Get content from intent
        val url = intent.getStringExtra("url")
        val htmlContent = intent.getStringExtra("htmlContent")
        val baseUrl = intent.getStringExtra("baseUrl")

        // htmlContent wins when both it and url are given; url is then ignored.
        if (htmlContent != null) {
            // Load HTML content directly with optional base URL
            if (baseUrl != null) {
                // Relative links and resources in the HTML resolve against baseUrl.
                webView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null)
            } else {
                // Without a base URL the markup is sent as base64, so characters such as # and %
                // are not read as URL syntax.
                webView.loadData(Base64.encodeToString(htmlContent.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
            }
        } else if (url != null) {
            // Load URL
            webView.loadUrl(url)
        } else {
            Log.e("NativeWebViewActivity", "No URL or HTML content provided")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy runs after super.onDestroy, and the WebView must not be used after this call.
        webView.destroy()
    }

    companion object {
        @JvmStatic
        fun openUpiUrl(activity: NativeWebViewActivity, url: String) {
            try {
                Log.d("NativeWebViewActivity", "UPI URL detected: $url")

                // Log installed UPI apps for debugging
                activity.logInstalledUpiApps()

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                // Check if there's an app that can handle this intent
                val resolveInfo = intent.resolveActivity(activity.packageManager)
                Log.d("NativeWebViewActivity", "Resolve info: $resolveInfo")

                if (resolveInfo != null) {
                    activity.startActivity(intent)
                    Log.d("NativeWebViewActivity", "UPI app launched successfully")
                } else {
                    // Try to launch anyway
                    try {
                        activity.startActivity(intent)
                        Log.d("NativeWebViewActivity", "UPI app launched via direct startActivity")
                    } catch (e: Exception) {
                        Log.e("NativeWebViewActivity", "Direct startActivity failed: ${e.message}")
                        // No app can handle UPI URLs - just log this information
                        Log.d("NativeWebViewActivity", "No UPI app available to handle: $url")
                    }
                }
            } catch (e: Exception) {
                Log.e("NativeWebViewActivity", "UPI redirection error: ${e.message}")
            }
        }

        @JvmStatic
        fun isUpiUrl(activity: NativeWebViewActivity, url: String): Boolean {
            // Check for UPI URLs with various patterns
            return url.startsWith("upi://pay?", false) ||
                   url.lowercase().startsWith("upi://", false) ||
                   url.lowercase().startsWith("tez://", false) ||
                   url.lowercase().startsWith("paytm://", false) ||
                   url.lowercase().startsWith("phonepe://", false) ||
                   url.lowercase().startsWith("gpay://", false) ||
                   url.lowercase().startsWith("bharatpe://", false) ||
                   url.lowercase().startsWith("amazonpay://", false) ||
                   url.lowercase().startsWith("mobikwik://", false) ||
                   url.lowercase().startsWith("freecharge://", false) ||
                   url.lowercase().startsWith("truecallersdk://", false) ||
                   // Also match the schemes anywhere in the URL
                   url.lowercase().contains("upi://", false) ||
                   url.lowercase().contains("tez://", false) ||
                   url.lowercase().contains("paytm://", false) ||
                   url.lowercase().contains("phonepe://", false) ||
                   url.lowercase().contains("gpay://", false) ||
                   url.lowercase().contains("bharatpe://", false) ||
                   url.lowercase().contains("amazonpay://", false) ||
                   url.lowercase().contains("mobikwik://", false) ||
                   url.lowercase().contains("freecharge://", false) ||
                   url.lowercase().contains("truecallersdk://", false)
        }
    }

    /**
     * getPackageInfo throws when a package is not installed or not visible to this app, so each
     * such entry is logged as not installed. The method only logs and returns nothing.
     */
    fun logInstalledUpiApps() {
        val upiApps = listOf(
            "com.phonepe.app" to "PhonePe",
            "com.google.android.apps.nbu.paisa.user" to "Google Pay",
            "net.one97.paytm" to "Paytm",
            "com.bharatpe.app" to "BharatPe",
            "in.amazon.mShop.android.shopping" to "Amazon Pay",
            "com.mobikwik_new" to "MobiKwik",
            "com.freecharge.android" to "FreeCharge"
        )

        Log.d("NativeWebViewActivity", "Checking for installed UPI apps:")
        upiApps.forEach { (packageName, appName) ->
            try {
                packageManager.getPackageInfo(packageName, 0)
                Log.d("NativeWebViewActivity", "✅ $appName is installed")
            } catch (e: Exception) {
                Log.d("NativeWebViewActivity", "❌ $appName is not installed")
            }
        }
    }
}
