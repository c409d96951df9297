/*
 * Replays a calls file against a Robolectric-built MainActivity. Preference lines are written to
 * shared preferences before the activity starts. Every other line is parsed with Gson, normalised
 * so that whole numbers become Int, and routed by play according to the key it carries. After each
 * line the main looper is idled and handedToAndroid prints the new activities, broadcasts and
 * notifications, remembering the last modal intent and the posted notifications that later launch
 * and tap lines use. State kept across lines includes the platform views by id, the current modal
 * and the main controller, which a cold-start tap replaces.
 */
package com.bralevex.venus

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.bridge.NativeWebViewPlugin
import com.google.gson.Gson
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.shopify.checkoutsheetkit.CheckoutException
import com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit
import com.shopify.checkoutsheetkit.lifecycleevents.CheckoutCompletedEvent
import com.shopify.checkoutsheetkit.pixelevents.Checkout
import com.shopify.checkoutsheetkit.pixelevents.MoneyV2
import com.shopify.checkoutsheetkit.pixelevents.Order
import com.shopify.checkoutsheetkit.pixelevents.StandardPixelEvent
import com.shopify.checkoutsheetkit.pixelevents.StandardPixelEventData
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import messaging.PushMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The start: builds MainActivity through Robolectric (its real onCreate and engine set-up), then plays the other hosts
 * from a calls file, one JSON object a line (see README), printing what comes back and what the app hands on.
 * Runs only when asked: -Dtest=AppLauncher -Dlauncher.input=<file>.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    /**
     * LONG_OR_DOUBLE makes Gson return Long for whole numbers instead of its default Double, so
     * normalize can narrow them to Int.
     */
    private val gson = Gson().newBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    /**
     * Holds the platform views created by platformView lines, keyed by id so that page lines can
     * address them by number.
     */
    private val views = HashMap<Int, NativeWebViewPlugin>()
    private var modal: NativeWebViewActivity? = null
    /**
     * Set by handedToAndroid whenever a NativeWebViewActivity start is seen; a "launch started"
     * line builds the modal from it.
     */
    private var lastModalIntent: Intent? = null
    private lateinit var main: ActivityController<MainActivity>
    /**
     * Counts the broadcasts already printed, so each step prints only those sent since the
     * previous one.
     */
    private var broadcastsSeen = 0
    /**
     * Posted notifications are kept by identity, and the last one is what a notification tap uses.
     */
    private val notificationsSeen = ArrayList<Notification>()

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val input = System.getProperty("launcher.input") ?: error("-Dlauncher.input=<calls file> is required")
        // Blank lines and lines starting with # are skipped before any line is sorted by kind.
        val lines = File(input).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        // Preferences lines stand for what is stored on the device before the app starts (the old app's, Flutter's).
        for (line in lines.filter { it.startsWith("{\"prefs\"") }) {
            // Each value is stored with putString, so every value in a prefs line must be a
            // string; anything else throws ClassCastException.
            val prefs = parse(line)
            val editor = RuntimeEnvironment.getApplication().getSharedPreferences(prefs["prefs"] as String, Context.MODE_PRIVATE).edit()
            (prefs["values"] as Map<*, *>).forEach { (key, value) -> editor.putString(key as String, value as String) }
            // commit writes synchronously, so the values are in place before the activity is
            // created.
            editor.commit()
            println("stored ${prefs["prefs"]}: ${prefs["values"]}")
        }
        // setup takes the activity through create, start and resume, running its real onCreate.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        println("MainActivity started")
        for (line in lines.filterNot { it.startsWith("{\"prefs\"") }) {
            println("\n> $line")
            // A failing line is printed as an exception and the run moves on to the next line.
            try {
                play(parse(line))
            } catch (e: Exception) {
                println("! ${e.javaClass.simpleName}: ${e.message}")
            }
            // Idling the main looper runs the work the line posted before the hand-offs are
            // collected.
            shadowOf(Looper.getMainLooper()).idle()
            handedToAndroid()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parse(line: String) =
        normalize(gson.fromJson(line, object : TypeToken<Map<String, Any?>>() {}.type)) as Map<String, Any?>

    /**
     * This is read through the current controller each time, since a cold-start tap replaces main.
     */
    private val messenger: DartMessenger get() = main.get().flutterEngine.c.f

    @Suppress("UNCHECKED_CAST")
    private fun play(line: Map<String, Any?>) {
        // Lines are told apart by the key they hold, checked in this order, so a line carrying
        // both channel and page is treated as a channel call.
        when {
            line["channel"] != null -> {
                val channel = line["channel"] as String
                val reply = Reply()
                // dispatch returns false when no handler is registered for the channel; otherwise
                // the reply is printed through Reply.
                if (!messenger.dispatch(channel, MethodCall(line["method"] as String, line["arguments"]), reply)) {
                    println("< no handler on $channel")
                }
            }
            line["platformView"] != null -> {
                // id is an Int because normalize narrowed it; a whole number outside the Int range
                // stays Long and this cast fails.
                val id = (line["id"] as Int)
                // The factory is looked up by the view type name given in the line.
                val factory = main.get().flutterEngine.r.a.factories[line["platformView"]] ?: error("no factory")
                views[id] = factory.create(main.get(), id, line["params"]) as NativeWebViewPlugin
                println("< created ${line["platformView"]} #$id, ${loaded(views[id]!!.webView)}")
            }
            line["launch"] == "started" -> {
                // The modal is built from the intent the app itself started, so a launch line must
                // follow the step that started it.
                val intent = lastModalIntent ?: error("no NativeWebViewActivity was started")
                modal = Robolectric.buildActivity(NativeWebViewActivity::class.java, intent).setup().get()
                // As a real WebView: loadDataWithBaseURL with no history URL leaves "about:blank" in the history.
                val shadow = shadowOf(modal!!.webView)
                (shadow.lastLoadDataWithBaseURL?.let { it.historyUrl ?: "about:blank" } ?: intent.getStringExtra("url"))
                    ?.let { shadow.pushEntryToHistory(it) }
                // If the activity finished itself during setup, that is reported instead of what
                // it loaded.
                println("< NativeWebViewActivity ${if (modal!!.isFinishing) "finished" else loaded(modal!!.webView)}")
            }
            line["page"] != null -> page(line)
            // sentTime defaults to 0 when absent, and the notification part is built only when a
            // title or body is given.
            line["fcm"] == "message" -> service().onMessageReceived(
                PushMessage(
                    line["data"] as Map<String, String>, line["messageId"] as String?,
                    (line["sentTime"] as Number?)?.toLong() ?: 0L,
                    if (line["title"] != null || line["body"] != null)
                        PushMessage.Notification(line["title"] as String?, line["body"] as String?) else null
                )
            )
            // Each fcm line works on a newly created service instance.
            line["fcm"] == "token" -> service().onNewToken(line["token"] as String)
            line["tap"] == "notification" -> {
                // The tap uses the most recent notification seen, and last() throws when none has
                // been posted yet.
                val intent = shadowOf(notificationsSeen.last().contentIntent).savedIntent
                if (line["coldStart"] == true) {
                    // The app was not running: Android starts MainActivity anew with the tapped intent.
                    main.get().finish()
                    // The old activity is taken through pause, stop and destroy before a new
                    // controller is built from the tapped intent.
                    main.pause().stop().destroy()
                    main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
                    println("< MainActivity started anew")
                } else {
                    // A warm tap delivers the intent to the running activity through its
                    // new-intent path.
                    main.newIntent(intent)
                }
            }
            line["checkout"] != null -> checkout(line)
            else -> println("! unknown line kind")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun page(line: Map<String, Any?>) {
        // page is either "modal" or the numeric id of a platform view created earlier.
        val webView: WebView = if (line["page"] == "modal") modal!!.webView else views[line["page"] as Int]!!.webView
        val client = shadowOf(webView).webViewClient
        when {
            line["js"] != null -> {
                // The interface is looked up by name, and the first method with a matching name
                // and argument count is called; overloads with the same count are not told apart.
                val bridge = shadowOf(webView).getJavascriptInterface("VajroNativeWebView") ?: error("no interface")
                val args = (line["args"] as List<Any?>?).orEmpty()
                bridge.javaClass.methods.first { it.name == line["js"] && it.parameterCount == args.size }
                    .invoke(bridge, *args.toTypedArray())
            }
            line["navigate"] != null -> {
                val url = line["navigate"] as String
                // When the client overrides loading, nothing loads; otherwise the steps a real
                // WebView goes through are played in turn: load, history entry, page started, full
                // progress, then page finished.
                if (client.shouldOverrideUrlLoading(webView, webRequest(url))) {
                    println("< handled by the app")
                } else {
                    webView.loadUrl(url)
                    shadowOf(webView).pushEntryToHistory(url)
                    client.onPageStarted(webView, url, null)
                    shadowOf(webView).webChromeClient?.onProgressChanged(webView, 100)
                    client.onPageFinished(webView, url)
                    println("< loaded ${shadowOf(webView).lastLoadedUrl}")
                }
            }
            line["back"] != null -> {
                @Suppress("DEPRECATION")
                modal!!.onBackPressed()
                println("< ${if (modal!!.isFinishing) "modal closed" else "web view went back"}")
            }
        }
    }

    private fun checkout(line: Map<String, Any?>) {
        // Checkout lines need a processor, which exists only once the app has presented checkout.
        val processor = ShopifyCheckoutSheetKit.processor ?: error("nothing was presented")
        // completed, canceled and pixel go straight to the processor, failed goes through the
        // kit's fail, and any other value does nothing.
        when (line["checkout"]) {
            "completed" -> processor.onCheckoutCompleted(
                CheckoutCompletedEvent(CheckoutCompletedEvent.OrderDetails(line["orderId"] as String, line["email"] as String?))
            )
            "failed" -> ShopifyCheckoutSheetKit.fail(
                CheckoutException(line["message"] as String?, line["code"] as String, line["recoverable"] == true)
            )
            "canceled" -> processor.onCheckoutCanceled()
            "pixel" -> processor.onWebPixelEvent(
                StandardPixelEvent(
                    line["name"] as String?,
                    StandardPixelEventData(
                        Checkout(
                            email = line["email"] as String?,
                            totalPrice = MoneyV2((line["total"] as Number?)?.toDouble(), line["currency"] as String?),
                            order = Order(line["orderId"] as String?)
                        )
                    )
                )
            )
        }
    }

    /**
     * The service is created, running onCreate, without being bound.
     */
    private fun service() = Robolectric.buildService(UnifiedPushService::class.java).create().get()

    /**
     * Reports the most specific load: HTML with a base URL first, then plain HTML data, then the
     * last loaded URL.
     */
    private fun loaded(webView: WebView): String {
        val shadow = shadowOf(webView)
        return shadow.lastLoadDataWithBaseURL?.let { "loaded html at ${it.baseUrl}" }
            ?: shadow.lastLoadData?.let { "loaded html" }
            ?: "loaded ${shadow.lastLoadedUrl}"
    }

    /** What the app handed to Android since the last line: activities, broadcasts, notifications. */
    private fun handedToAndroid() {
        // Started activities are drained from the queue, broadcasts are taken after the seen
        // count, and notifications are taken only if not seen before.
        val app = shadowOf(main.get().application)
        // nextStartedActivity removes each intent as it returns it and gives null when the queue
        // is empty, which ends the sequence.
        generateSequence { app.nextStartedActivity }.forEach {
            if (it.component?.className == NativeWebViewActivity::class.java.name) lastModalIntent = it
            println("< activity started: ${describe(it)}")
        }
        app.broadcastIntents.drop(broadcastsSeen).forEach { println("< broadcast: ${describe(it)}") }
        broadcastsSeen = app.broadcastIntents.size
        val posted = shadowOf(main.get().getSystemService(NotificationManager::class.java)).allNotifications
        // Android keeps no order among posted notifications: new ones are told from seen ones by identity.
        posted.filter { n -> notificationsSeen.none { it === n } }.forEach { n: Notification ->
            notificationsSeen.add(n)
            println("< notification posted on ${n.channelId}: ${n.extras.getCharSequence(Notification.EXTRA_TITLE)} / ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    /**
     * Prints the action, or else the component class, followed by the data and the extras as a
     * map.
     */
    private fun describe(intent: Intent) =
        "${intent.action ?: intent.component?.className} ${intent.dataString ?: ""} ${intent.extras?.keySet()?.associateWith { intent.extras!!.get(it) } ?: ""}"

    /** Flutter's codec gives Int for whole numbers that fit, as Dart's int. */
    private fun normalize(value: Any?): Any? = when (value) {
        is Long -> if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
        is Map<*, *> -> value.entries.associate { it.key to normalize(it.value) }
        is List<*> -> value.map { normalize(it) }
        else -> value
    }

    /**
     * Prints every kind of reply, so each outcome of a channel call shows in the output.
     */
    private class Reply : MethodChannel.Result {
        override fun success(result: Any?) = println("< success: $result")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("< error: $errorCode $errorMessage")
        override fun notImplemented() = println("< not implemented")
    }
}
