/*
 * Runs TaskDispatcher kinds that use Android services under Robolectric, through the shared run
 * helper. Each test builds the target a kind expects, runs it, and checks one side effect. The
 * effects are a log line, a network transport report, player and receiver changes, an upload
 * executor post, bandwidth estimator resets, a stored deque, or completed intent work.
 */
package app.tasks

import android.app.Application
import android.content.*
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.SystemClock
import android.telephony.TelephonyManager
import app.bandwidth.*
import app.common.NetworkTypeNotifier
import app.executors.SerialTaskExecutor
import app.lazy.ValueHolder
import app.media.*
import app.messaging.IntentWork
import app.network.NetworkMonitor
import app.receivers.ReceiverRegistration
import app.upload.UploadScheduler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.ArrayDeque
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherAndroidTest {
    private val ctx: Application = RuntimeEnvironment.getApplication()
    /**
     * Many kinds are checked only by their most recent log line.
     */
    private fun lastLog() = ShadowLog.getLogs().last().msg

    @Test fun sdkKindsHandTargetToStandIns() {
        val targets = listOf(com.google.android.material.timepicker.e_2(), object : com.webengage.sdk.android.callbacks.LifeCycleCallbacks {},
            io.flutter.plugin.platform.s_2(), io.sentry.android.core.anr.AnrProfilingIntegration(),
            io.sentry.android.core.internal.modules.AssetsModulesLoader(), io.sentry.android.ndk.NdkScopeObserver(),
            io.sentry.android.replay.ReplayIntegration(), io.sentry.android.replay.RootViewsSpy(),
            io.sentry.logger.LoggerBatchProcessor(), io.sentry.metrics.MetricsBatchProcessor())
        // Kinds 5, 7 and 14 to 21 pair in order with the ten targets, and each logs a line
        // containing the target's toString.
        for ((kind, target) in (listOf(5, 7) + (14..21)).zip(targets)) {
            run(kind, target)
            assertTrue("$target" in lastLog())
        }
        var ran = false
        run(6, app.functions.Action { ran = true })
        assertTrue(ran)
    }

    @Test fun connectivityKindReportsTransports() {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(TRANSPORT_WIFI)
        // The active network reports Wi-Fi. After setDefaultNetworkActive(false), the same kind
        // reports none.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val seen = mutableListOf<String>()
        val m = NetworkMonitor(ctx) { seen += it }
        run(8, m)
        shadowOf(cm).setDefaultNetworkActive(false)
        run(8, m)
        assertEquals(listOf("wifi", "none"), seen)
    }

    @Test fun receiverAndUploadKinds() {
        val player = Player()
        val rx = PlaybackReceiver(PlaybackState(false), PlayerHolder(player))
        // With the state inactive, kind 24 sets playWhenReady. Once active, it clears it with
        // change reason 3.
        run(24, rx)
        assertTrue(player.playWhenReady)
        rx.state.active = true
        run(24, rx)
        assertEquals(listOf(3, false), listOf(player.changeReason, player.playWhenReady))
        ctx.registerReceiver(rx, IntentFilter("n"))
        // Kind 23 unregisters the receiver from the context.
        run(23, ReceiverRegistration(ctx, rx))
        assertTrue(shadowOf(ctx).registeredReceivers.isEmpty())
        val queued = mutableListOf<Runnable>()
        val upload = UploadScheduler(SerialTaskExecutor { queued += it })
        // Kind 22 posts a task to the executor instead of working inline; running that task logs a
        // kind 25 line for the scheduler.
        run(22, upload)
        queued.single().run()
        assertEquals("kind 25 on $upload", lastLog())
    }

    @Test fun networkTypeKindResetsEstimatorForNewType() {
        shadowOf(ctx.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("in")
        // Starts at type 2 with some counters and an estimate of 7 stored for type 4.
        val e = BandwidthEstimator(ctx, false, mapOf(4 to 7L)).apply { networkType = 2; sampleBytes = 9; totalBytes = 3; totalElapsedMs = 3; activeTransfers = 1 }
        val w = e.sampleWindow.apply { samples += 1; cursor = 1; count = 1; weightSum = 1 }
        // Runs kind 26 with a notifier that reports type k to the estimator's listener.
        val t = { e: BandwidthEstimator, k: Int -> run(26, NetworkTypeNotifier(MeterListener(e)) { k }) }
        t(e, 4) // stored 2, no reset: ignored
        // From type 0, switching to 8 sets the type, leaves country null and gives estimate 0,
        // since 8 has no stored estimate.
        e.networkType = 0; t(e, 8)
        assertEquals(listOf<Any?>(8, null, 0L), listOf(e.networkType, e.countryCode, e.bitrateEstimate))
        val now = SystemClock.elapsedRealtime()
        e.networkType = 0; e.sampleStartMs = now - 450
        // The sample started 450 ms ago with 9 bytes is reported as (450, 9, 7). Then the counters
        // and window are reset, the cursor becomes −1, the start time becomes now, and the type-4
        // estimate 7 is taken.
        t(e, 4)
        assertEquals(listOf(Triple(450, 9L, 7L)), e.reportedSamples)
        assertEquals(listOf(4, "IN", 7L, now, 0L, 0L, 0L, 0, -1, 0, 0), listOf(e.networkType, e.countryCode,
            e.bitrateEstimate, e.sampleStartMs, e.sampleBytes, e.totalBytes, e.totalElapsedMs, w.samples.size, w.cursor, w.count, w.weightSum))
        val r = BandwidthEstimator(null, true, emptyMap()).apply { networkType = 4; countryCode = "IN" }
        t(r, 4) // same type and country: ignored
        // With no context, the country comes from the default locale, FR.
        Locale.setDefault(Locale.FRANCE); r.countryCode = null
        t(r, 4) // no context or transfers
        assertEquals(listOf("FR", Triple(0, 0L, 1_000_000L)), listOf(r.countryCode) + r.reportedSamples)
    }

    @Test fun dequeKindStoresEntriesWithSeparator() {
        val prefs = ctx.getSharedPreferences("q", 0)
        // Kind 28 stores the entries with the separator after each, giving "a;b;" under key k.
        run(28, ValueHolder(prefs, "k", ";", ArrayDeque(listOf("a", "b"))))
        assertEquals("a;b;", prefs.getString("k", null))
    }

    @Test fun otherKindsCompleteIntentWork() {
        val work = IntentWork(Intent("push"))
        run(29, work)
        // Kind 29 completes the work with a null value and logs a line ending with the intent
        // action.
        assertEquals(listOf(true, null), listOf(work.completion.isComplete, work.completion.value))
        assertTrue(lastLog().endsWith("intent: push finishing."))
    }
}
