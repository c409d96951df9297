/*
 * Tests the app's two web views: the NativeWebViewActivity modal opened by the showWebView channel
 * call, and the embedded native_webview platform view. showWebView turns its arguments into an
 * activity intent, which is read back from the shadow activity and used to build the modal. Both
 * views are checked through ShadowWebView. The checks cover what each view loads, its progress
 * bar, back handling, the script run when a page finishes, the JavaScript bridge, and which URL
 * schemes are handed to other apps.
 */
package com.bralevex.venus

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.webkit.WebResourceError
import app.bridge.NativeWebViewPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    /**
     * A minimal WebResourceError for onReceivedError, with a fixed error code and a description
     * chosen by the test.
     */
    private fun error(description: String) = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME
        override fun getDescription(): CharSequence = description
    }

    // '#' and '%' would cut or garble html that loadData took as URL-encoded text.
    private val html = "<p style='color:#c00'>50% off</p>"

    /**
     * Decodes what went to loadData and returns null unless it was passed as base64, so a match
     * also proves the encoding.
     */
    private fun shown(data: ShadowWebView.LoadData) = String(Base64.decode(data.data, Base64.DEFAULT)).takeIf { data.encoding == "base64" }

    /**
     * Returns the intent showWebView started, or null when it started none.
     */
    private fun showWebView(main: MainActivity, arguments: Map<String, String>): Intent? {
        main.call("com.bralevex.venus/webview", "showWebView", arguments)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun showWebViewOpensTheModalWhichLoadsShowsProgressGoesBackAndCloses() {
        val main = startMain()
        val intent = showWebView(main, mapOf("url" to "https://shop.test/a"))!!
        val modal = Robolectric.buildActivity(NativeWebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(modal.webView)
        assertEquals("https://shop.test/a", web.lastLoadedUrl)

        // Below 100 the bar shows the value and stays visible; at 100 it is hidden.
        web.webChromeClient.onProgressChanged(modal.webView, 40)
        assertEquals(40, modal.progressBar.progress)
        assertEquals(View.VISIBLE, modal.progressBar.visibility)
        web.webChromeClient.onProgressChanged(modal.webView, 100)
        assertEquals(View.GONE, modal.progressBar.visibility)

        // Back steps back in history while the page can go back, and finishes the modal only when
        // it cannot.
        web.setCanGoBack(true)
        @Suppress("DEPRECATION") modal.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(modal.isFinishing)
        web.setCanGoBack(false)
        @Suppress("DEPRECATION") modal.onBackPressed()
        assertTrue(modal.isFinishing)
    }

    @Test
    fun showWebViewPrefersHtmlAndNeedsUrlOrHtml() {
        val main = startMain()
        // With neither url nor htmlContent the call fails with INVALID_ARGUMENT and opens nothing.
        assertEquals("INVALID_ARGUMENT", main.call("com.bralevex.venus/webview", "showWebView", emptyMap<String, String>()).error)
        // With both, html wins: url is not passed on, but baseUrl is.
        val both = showWebView(main, mapOf("url" to "https://shop.test/a", "htmlContent" to "<p/>", "baseUrl" to "https://shop.test"))!!
        assertNull(both.getStringExtra("url"))
        assertEquals("https://shop.test", both.getStringExtra("baseUrl"))
        // baseUrl is passed only together with html; with url alone it is dropped.
        val urlOnly = showWebView(main, mapOf("url" to "https://shop.test/a", "baseUrl" to "https://shop.test"))!!
        assertNull(urlOnly.getStringExtra("baseUrl"))

        val modal = Robolectric.buildActivity(NativeWebViewActivity::class.java, both).setup().get()
        // html with a baseUrl is loaded as it is through loadDataWithBaseURL. html alone goes
        // through loadData as base64, so the '#' and '%' survive.
        assertEquals("<p/>", shadowOf(modal.webView).lastLoadDataWithBaseURL.data)
        val htmlOnly = Robolectric.buildActivity(NativeWebViewActivity::class.java, showWebView(main, mapOf("htmlContent" to html))).setup().get()
        assertEquals(html, shown(shadowOf(htmlOnly.webView).lastLoadData))
    }

    @Test
    fun theModalHandsUpiLinksToAnAppAndLoadsWebPagesItself() {
        val main = startMain()
        val modal = Robolectric.buildActivity(NativeWebViewActivity::class.java, showWebView(main, mapOf("url" to "https://shop.test")))
            .setup().get()
        val client = shadowOf(modal.webView).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(modal.webView, webRequest("https://pay.test/upi://x")))
        assertTrue(client.shouldOverrideUrlLoading(modal.webView, webRequest("phonepe://pay?pa=a@b")))
        assertEquals(Uri.parse("phonepe://pay?pa=a@b"), shadowOf(modal).nextStartedActivity.data)
        assertFalse(client.shouldOverrideUrlLoading(modal.webView, webRequest("mailto:a@b.co")))

        // A upi link that reaches onPageStarted is also sent to an app, and so is a tez link
        // failing with an unknown-scheme error.
        client.onPageStarted(modal.webView, "upi://pay?pa=a@b", null)
        assertEquals(Uri.parse("upi://pay?pa=a@b"), shadowOf(modal).nextStartedActivity.data)
        client.onReceivedError(modal.webView, webRequest("tez://upi/pay"), error("net::ERR_UNKNOWN_URL_SCHEME"))
        assertEquals(Uri.parse("tez://upi/pay"), shadowOf(modal).nextStartedActivity.data)
    }

    @Test
    fun theEmbeddedViewLoadsItsPageAndItsPageReachesFlutter() {
        val main = startMain()
        // The factory registered under native_webview creates the view. The id 3 names the view's
        // own Dart channel, native_webview_3.
        val factory = main.flutterEngine.r.a.factories["native_webview"]!!
        // As in the modal, html wins over url and loads as base64; with url alone the URL itself
        // is loaded.
        val plugin = factory.create(main, 3, mapOf("url" to "https://shop.test/p", "htmlContent" to html)) as NativeWebViewPlugin
        val web = shadowOf(plugin.webView)
        assertEquals(html, shown(web.lastLoadData))
        assertEquals("https://shop.test/p", (factory.create(main, 4, mapOf("url" to "https://shop.test/p")) as NativeWebViewPlugin)
            .let { shadowOf(it.webView).lastLoadedUrl })

        // Finishing a page runs script that references window.flutter_inappwebview, and hides the
        // progress bar.
        web.webViewClient.onPageFinished(plugin.webView, "https://shop.test/p")
        assertTrue(web.lastEvaluatedJavascript.contains("window.flutter_inappwebview"))
        assertEquals(View.GONE, plugin.progressBar.visibility)

        // The interface registered as VajroNativeWebView forwards page calls on the view's own
        // channel. closePopup has no arguments, and showToast sends its two strings as a list.
        val bridge = web.getJavascriptInterface("VajroNativeWebView") as app.bridge.JsBridge
        bridge.closePopup()
        bridge.showToast("Saved", "success")
        assertEquals(
            listOf("native_webview_3 closePopup null", "native_webview_3 showToast [Saved, success]"),
            main.toDart().map { "${it.first} ${it.second.method} ${it.second.arguments}" }
        )

        assertTrue(web.webViewClient.shouldOverrideUrlLoading(plugin.webView, webRequest("cred://pay")))
        assertEquals(Uri.parse("cred://pay"), shadowOf(main.application).nextStartedActivity.data)
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(plugin.webView, webRequest("https://shop.test/q")))
    }
}
