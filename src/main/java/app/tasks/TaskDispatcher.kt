/*
 * Packs many unrelated small jobs into one Runnable: the kind fixed at construction decides both
 * how target is cast and what run does. An instance whose target does not have the type its case
 * casts to throws ClassCastException when it runs. The cases cover flushing, releasing players,
 * deleting stored batches, reporting network state, resetting bandwidth estimation, saving a queue
 * to preferences and ending slow messaging work. Nothing is shared between instances; each case
 * reads and writes only the fields of its own target. Any kind outside 0 to 28 goes to the final
 * branch.
 */
package app.tasks

import app.activity.BaseCallback
import app.activity.RunnableSlot
import app.batch.Batch
import app.batch.BatchStorage
import app.bandwidth.MeterListener
import app.capabilities.CapabilityMapper
import app.collections.OrderedMap
import app.common.NetworkTypeNotifier
import app.common.PlatformInfo
import app.deferred.DeferredFlusher
import app.dispatch.IndexedTask
import app.events.EventFlusher
import app.events.FlushReason
import app.executors.SerialTaskExecutor
import app.files.FileOrchestrator
import app.functions.Action
import app.futures.Cancellation
import app.lazy.ValueHolder
import app.media.PlaybackReceiver
import app.messaging.IntentWork
import app.network.NetworkMonitor
import app.pager.PagerController
import app.receivers.ReceiverRegistration
import app.registry.Registry
import app.removal.RemovalReason
import app.safety.CrashGuard
import app.startup.StartupTask
import app.sync.SyncController
import app.sync.SyncEntry
import app.text.Strings
import app.upload.UploadScheduler
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.work.CoroutineWorker
import com.shopify.checkoutsheetkit.ThreadExtensionsKt
import com.webengage.sdk.android.callbacks.LifeCycleCallbacks
import com.webengage.sdk.android.x_2
import io.flutter.plugin.platform.s_2
import io.sentry.android.core.anr.AnrProfilingIntegration
import io.sentry.android.core.internal.modules.AssetsModulesLoader
import io.sentry.android.ndk.NdkScopeObserver
import io.sentry.android.replay.ReplayIntegration
import io.sentry.android.replay.RootViewsSpy
import io.sentry.logger.LoggerBatchProcessor
import io.sentry.metrics.MetricsBatchProcessor
import java.util.ArrayDeque
import java.util.Locale

// Runs one of several small tasks on the given target, selected by kind.
class TaskDispatcher(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (this.kind) {
            0 -> {
                val controller = this.target as FlushScheduler
                // The flag is set before flush() is called, so it is already true while that flush
                // runs; case 3 uses the same order.
                controller.flushRequested = true
                controller.flush()
            }
            1 -> {
                // A null entries map releases nothing; otherwise every value in the map is
                // released in iteration order.
                val map = (this.target as Registry).entries as OrderedMap<*, *>?
                if (map != null) {
                    for (player in map.values as Collection<Releasable>) {
                        player.release()
                    }
                }
            }
            2 -> {
                val handler = this.target as BatchStorage
                // Every locked batch is deleted while the set's lock is held. The set is cleared
                // only after the loop, since removing entries while iterating a LinkedHashSet
                // would throw ConcurrentModificationException.
                synchronized(handler.lockedBatches) {
                    for (item in handler.lockedBatches as LinkedHashSet<Batch>) {
                        val mode = RemovalReason.CLEARED
                        handler.deleteBatch(item.file, item.metaFile, mode)
                    }
                    handler.lockedBatches.clear()
                }
                // All files known to either orchestrator are then deleted too, secondary first,
                // each paired with the metadata file its orchestrator reports for it and marked
                // CLEARED.
                val list = arrayOf<FileOrchestrator>(handler.secondaryOrchestrator, handler.primaryOrchestrator)
                for (i in 0 until 2) {
                    val basePreferenceStorage = list[i]
                    for (file in basePreferenceStorage.getAllFiles()) {
                        val lastModified = basePreferenceStorage.getMetadataFile(file)
                        val mode2 = RemovalReason.CLEARED
                        handler.deleteBatch(file, lastModified, mode2)
                    }
                }
            }
            3 -> {
                val payload = this.target as DeferredFlusher
                payload.flushRequested = true
                payload.flush()
            }
            4 -> {
                // Same release pass as kind 1, but over the map held in the holder's fourth value.
                val map2 = (this.target as ValueHolder).fourth as OrderedMap<*, *>?
                if (map2 != null) {
                    for (player2 in map2.values as Collection<Releasable>) {
                        player2.release()
                    }
                }
            }
            5 -> {
                (this.target as com.google.android.material.timepicker.e_2).g()
            }
            6 -> {
                val item = this.target as Action
                ThreadExtensionsKt.a(item)
            }
            7 -> {
                val lifeCycle = this.target as LifeCycleCallbacks
                x_2.d(lifeCycle)
            }
            8 -> {
                val state = this.target as NetworkMonitor
                val listener = state.listener
                // The active network can be absent, in which case the capabilities are null;
                // CapabilityMapper receives that result as is.
                val manager = state.managerRef.value as ConnectivityManager
                val res = manager.getNetworkCapabilities(manager.getActiveNetwork())
                listener.onChanged(CapabilityMapper.toStatus(res))
            }
            9 -> {
                val result = this.target as RunnableSlot
                val call = result.runnable
                // The stored runnable runs at most once: the slot is cleared after it returns, so
                // a later run finds null and does nothing. If the runnable throws, the slot keeps
                // it.
                if (call != null) {
                    call.run()
                    result.runnable = null
                }
            }
            10 -> {
                val timeout = this.target as BaseCallback
                BaseCallback.trigger(timeout)
            }
            11 -> {
                val fetcher = this.target as SyncController
                // With no connection nothing happens. After prepare(), registry must be non-null
                // or the !! throws.
                if (fetcher.connection != null) {
                    fetcher.prepare()
                    val base64Factory = fetcher.registry
                    val type = fetcher.selectedKeys
                    synchronized(base64Factory!!.lock) {
                        // When selectedKeys is null every registered key is notified; selected
                        // keys missing from the registry are skipped. The registry lock is held
                        // for the whole pass, so entries cannot change between the containsKey
                        // check and the lookup.
                        for (item in (type ?: base64Factory.entries.keys)) {
                            if (base64Factory.entries.containsKey(item)) {
                                base64Factory.notifyEntry(base64Factory.entries.get(item) as SyncEntry)
                            }
                        }
                    }
                }
            }
            12 -> {
                val pager = this.target as PagerController
                // Only the flag changes here; nothing else on the pager is stopped.
                pager.active = false
            }
            13 -> {
                val wrapper = this.target as CoroutineWorker
                if (wrapper.f.a is Cancellation) {
                    wrapper.e.b(null)
                }
            }
            14 -> {
                (this.target as s_2).g(false)
            }
            15 -> io.sentry.android.core.anr.AnrProfilingIntegration.a(this.target as AnrProfilingIntegration)
            16 -> io.sentry.android.core.internal.modules.AssetsModulesLoader.a(this.target as AssetsModulesLoader)
            17 -> io.sentry.android.ndk.NdkScopeObserver.a(this.target as NdkScopeObserver)
            18 -> io.sentry.android.replay.ReplayIntegration.a(this.target as ReplayIntegration)
            19 -> io.sentry.android.replay.RootViewsSpy.a(this.target as RootViewsSpy)
            20 -> io.sentry.logger.LoggerBatchProcessor.a(this.target as LoggerBatchProcessor)
            21 -> io.sentry.metrics.MetricsBatchProcessor.a(this.target as MetricsBatchProcessor)
            22 -> {
                val data = this.target as UploadScheduler
                val task = data.executor
                // The work is not run here: the scheduler is wrapped in an IndexedTask of kind 25
                // and handed to the serial executor.
                val writeTask = IndexedTask(25, data)
                (task as SerialTaskExecutor).submit(writeTask)
            }
            23 -> {
                // Context.unregisterReceiver throws IllegalArgumentException if the receiver is
                // not registered, so running this twice for one registration fails.
                val receiver = this.target as ReceiverRegistration
                (receiver.context as Context).unregisterReceiver(receiver.receiver as PlaybackReceiver)
            }
            24 -> {
                val listener = this.target as PlaybackReceiver
                // The player is told to update playback, with 3 and false, only while the
                // receiver's state is active.
                if (listener.state.active) {
                    listener.owner.player.updatePlayback(3, false)
                }
            }
            25 -> {
                val builder = this.target as StartupTask
                builder.execute()
            }
            26 -> {
                val controller2 = this.target as NetworkTypeNotifier
                // If the reference yields no listener, the network change is dropped.
                val adapter = controller2.listenerRef.get() as MeterListener?
                if (adapter != null) {
                    val type = controller2.monitor.getNetworkType()
                    val event = adapter.estimator
                    // All estimator fields are read and written under the estimator's own lock, so
                    // concurrent samples cannot interleave with this reset.
                    synchronized(event) {
                        val connection = event.networkType
                        // Goes on only if no type is recorded yet (0) or resets on network change
                        // are enabled, and the type actually changed or no country is known. For
                        // example, with 2 recorded, resets on, a new type of 2 and a known
                        // country, nothing happens.
                        if ((connection == 0 || event.resetOnNetworkChange) && (connection != type || event.countryCode == null)) {
                            event.networkType = type
                            // Types 0, 1 and 8 are stored as the new type but trigger no new
                            // estimate or reset.
                            if (type != 1 && type != 0 && type != 8) {
                                if (event.countryCode == null) {
                                    val network = event.context
                                    val country = PlatformInfo.DESCRIPTION
                                    val result: String
                                    // Prefer the network's country, fall back to the default locale.
                                    val manager2 = if (network != null) network.getSystemService("phone") as TelephonyManager? else null
                                    val networkCountryIso = manager2?.getNetworkCountryIso()
                                    // A missing or empty network country both fall back to the
                                    // default locale's country; either value is normalized before
                                    // it is stored.
                                    if (networkCountryIso != null && !TextUtils.isEmpty(networkCountryIso)) {
                                        result = Strings.normalize(networkCountryIso)
                                    } else {
                                        val country2 = Locale.getDefault().getCountry()
                                        result = Strings.normalize(country2)
                                    }
                                    event.countryCode = result
                                }
                                // The estimate for the new type is set first, so the sample
                                // reported next already carries it.
                                event.bitrateEstimate = event.initialBitrateFor(type)
                                val time = SystemClock.elapsedRealtime()
                                // While transfers are active, the time since the current sample
                                // began is reported; otherwise the duration is zero. For example,
                                // a sample started at 10000 ms and a clock at 12500 ms report
                                // 2500.
                                if (event.activeTransfers > 0) {
                                    val delay = time - event.sampleStartMs
                                    event.reportSample(delay.toInt(), event.sampleBytes, event.bitrateEstimate)
                                } else {
                                    event.reportSample(0, event.sampleBytes, event.bitrateEstimate)
                                }
                                // A fresh sample starts now, and the byte and time totals are
                                // zeroed so counts from the old network are not carried over.
                                event.sampleStartMs = time
                                event.sampleBytes = 0
                                event.totalBytes = 0
                                event.totalElapsedMs = 0
                                val buffer = event.sampleWindow
                                buffer.samples.clear()
                                // A cursor of -1 with count and weightSum at zero leaves the
                                // sample window empty.
                                buffer.cursor = -1
                                var total = 0
                                buffer.count = total
                                buffer.weightSum = total
                            }
                        }
                    }
                }
            }
            27 -> {
                val reason = this.target as FlushReason
                // CrashGuard can disable EventFlusher altogether; otherwise any Throwable from
                // flush, errors included, goes to CrashGuard instead of escaping run.
                if (!CrashGuard.isDisabled(EventFlusher::class.java)) {
                    try {
                        EventFlusher.flush(reason)
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, EventFlusher::class.java)
                    }
                }
            }
            28 -> {
                val builder2 = this.target as ValueHolder
                // Holding the deque's lock stops other code that locks the same deque from
                // changing it while it is written out.
                synchronized(builder2.fourth as ArrayDeque<*>) {
                    val pref2 = (builder2.first as SharedPreferences).edit()
                    val key = builder2.second as String
                    // Each entry is followed by the separator.
                    val sb = StringBuilder()
                    // For example, entries a and b with separator "," are stored as "a,b,".
                    for (entry in builder2.fourth as ArrayDeque<String>) {
                        sb.append(entry)
                        sb.append(builder2.third as String)
                    }
                    val apply = pref2.putString(key, sb.toString())
                    // commit() writes synchronously, so this thread blocks on storage while still
                    // holding the deque's lock.
                    apply.commit()
                }
            }
            else -> {
                // Every kind not matched above, including negative values and values past 28,
                // lands here and expects an IntentWork target. It logs a warning naming the
                // intent's action and completes the work with a null result.
                val service = this.target as IntentWork
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + service.intent.getAction() + " finishing.")
                service.completion.setResult(null)
            }
        }
    }
}
