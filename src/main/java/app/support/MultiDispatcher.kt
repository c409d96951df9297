/*
 * Lets one object stand in for many small adapters by holding a single wrapped value in target and
 * casting it, in each method, to the type that method needs. The secondary constructors pick kind
 * and target together. A method called on an object built for another role fails with
 * ClassCastException. kind is read only by completeVoid, onFailure and accept, where it chooses
 * between two behaviours; every other method depends only on what target holds. target is a var,
 * and a constructor may replace the value passed to the primary constructor.
 */
package app.support

import tasks.TaskQueue

import sequence.ConcurrentSequencer
import sequence.SequenceState
import sequence.ListenerEntry

import recycler.RecyclerLayout
import recycler.ExtendedLayoutParams
import recycler.LayoutHost

import imaging.ClosableHolder
import imaging.ImageProxy
import imaging.ImageWrapper

import camera.CameraTimestamps
import camera.Config
import camera.StateCallback
import camera.Listener
import camera.Receiver

import remote.RemoteService
import remote.RemoteServiceProxy

import common.Logger

import flow.StateFlowFactory

import callbacks.ExecutorCallback
import imageinfo.ImageInfo
import state.TimestampHolder
import state.CounterState
import migration.Migration
import events.LogEvent
import events.ErrorEvent
import features.NebulaFeatureLogger
import sdk.NebulaLoggerProvider
import atomic.StateMachine
import services.ServiceClient
import services.ResultBinder
import services.ServiceProxy
import services.ServiceRequest
import parcel.ParcelHelper
import completion.CompletionSource
import binder.CallbackStub
import config.ServiceConfig
import wrappers.ContentInfoBuilderHolder
import content.ContentResult
import content.ContentHelper
import content.ContentBuilder
import flags.ContentFlags
import codec.CodecAdapter
import crypto.CryptoBuffer
import futures.FutureListener
import pending.PendingTask
import stream.StreamListener
import stream.EventEmitter
import session.SessionCore
import calls.RemoteAction
import diagnostics.DiagnosticsListener
import referrer.ReferrerClient
import crashshield.CrashShieldHandler
import appcontext.AppContextHolder
import defaults.DefaultValue
import store.SparseStore
import pool.DispatcherImpl
import scheduling.DispatcherQueue
import api.ApiContext
import options.ApiOptions
import gestures.GestureHandler
import inputcontent.PlatformInputContent
import records.InputContentRecord

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.util.Size
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.Surface
import android.view.View

import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.internal.measurement.K1_2

import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * Shared implementation of several small adapters; [kind] selects the behaviour
 * of the methods that more than one role uses, and [target] holds the wrapped object.
 */
class MultiDispatcher(@JvmField val kind: Int, @JvmField var target: Any?) : Resettable, Receiver, RemoteAction,
    StreamListener, DiagnosticsListener, InstallReferrerStateListener, LayoutHost, ContentBuilder, CodecAdapter,
    FutureListener, Listener {

    /**
     * Stores options as target under the caller's kind; the context is not kept.
     */
    constructor(context: ApiContext, options: ApiOptions, kind: Int) : this(kind, options)

    /**
     * Kind 11 with the referrer client as target, the shape onInstallReferrerSetupFinished casts
     * to; the counter is not kept.
     */
    constructor(client: ReferrerClient, counter: CounterState) : this(11, client)

    /**
     * Kind 1 wrapping a Config, which config() hands back unchanged.
     */
    constructor(config: Config) : this(1, config)

    /**
     * Replaces the null target with a default chosen by kind: kind 25 keeps null, and any kind not
     * listed, such as 7, gets a DispatcherImpl on the default queue. Kind 18's LinkedHashMap is
     * the map addMigrations casts target to.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            3 -> target = DefaultValue.INSTANCE
            12 -> target = SparseStore()
            14 -> target = ConcurrentHashMap<Any, Any>()
            18 -> target = LinkedHashMap<Any, Any>()
            21 -> target = CounterState(9)
            25 -> {}
            else -> target = DispatcherImpl(DispatcherQueue.DEFAULT)
        }
    }

    /**
     * Kind 20 wraps the handler in a GestureDetector, with null passed as its third argument.
     */
    constructor(context: Context, handler: GestureHandler) : this(20, GestureDetector(context, handler, null))

    /**
     * Kind 5 with a state flow that starts at SequenceState.PENDING; the sequencer itself is not
     * stored.
     */
    constructor(sequencer: ConcurrentSequencer) : this(5, StateFlowFactory.create(SequenceState.PENDING))

    /**
     * Kind 24 either way; only the type stored in target depends on the API level.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) : this(24, null) {
        // API 25 (N_MR1) and above get PlatformInputContent; older levels get InputContentRecord,
        // built with the extra argument 6.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            target = PlatformInputContent(contentUri, description, linkUri)
        } else {
            target = InputContentRecord(contentUri, description, linkUri, 6)
        }
    }

    /**
     * Kind 19; setExtras, setLinkUri, setFlags and build all cast target to ContentInfo.Builder,
     * so they work only on an object built this way.
     */
    constructor(clip: ClipData, source: Int) : this(19, ContentHelper.createBuilder(clip, source))

    override fun config(): Config {
        return target as Config
    }

    override fun getWidth(): Int {
        return (target as K1_2).getWidth()
    }

    override fun getHeight(): Int {
        return (target as K1_2).getHeight()
    }

    override val maxImages: Int get() = (target as K1_2).n()

    override val remainingPixels: Int
        get() {
            // Right edge of the usable area: layoutWidth 1080 with right padding 24 gives 1056.
            // Together with parentStart this bounds where children may sit.
            val recyclerLayout = (target as RecyclerLayout)
            return recyclerLayout.layoutWidth - recyclerLayout.getPaddingRight()
        }

    override val count: Int
        get() = (target as K1_2).K()

    override fun getChildAt(index: Int): View? {
        return (target as RecyclerLayout).getChildAt(index)
    }

    /**
     * Wraps the result of O() through unpackInternal, so a null result stays null.
     */
    override fun first(): ImageProxy? {
        return unpackInternal((target as K1_2).O())
    }

    override val parentStart: Int get() = (target as RecyclerLayout).getPaddingLeft()

    /**
     * The offset is always 0, and crypto.cryptoInfo must really be a MediaCodec.CryptoInfo or the
     * cast throws.
     */
    override fun queueSecureBuffer(slot: Int, crypto: CryptoBuffer, timestampUs: Long, flags: Int) {
        (target as MediaCodec).queueSecureInputBuffer(slot, 0, crypto.cryptoInfo as MediaCodec.CryptoInfo, timestampUs, flags)
    }

    /**
     * The offset is 0, so the first size bytes of the slot's buffer are queued.
     */
    override fun queueBuffer(slot: Int, size: Int, timestampUs: Long, flags: Int) {
        (target as MediaCodec).queueInputBuffer(slot, 0, size, timestampUs, flags)
    }

    override fun releaseBuffers() {
        (target as K1_2).r()
    }

    /**
     * Kind 22 ignores completion. Every other kind runs its PendingTask target, and the result
     * value is never read.
     */
    override fun completeVoid(result: Any?) {
        when (kind) {
            22 -> {
                return
            }

            else -> {
                (target as PendingTask).run()
                return
            }
        }
    }

    /**
     * The mirror of completeVoid: kind 22 closes its ClosableHolder only on failure, and every
     * other kind drops the throwable.
     */
    override fun onFailure(throwable: Throwable) {
        when (kind) {
            22 -> {
                (target as ClosableHolder).close()
                return
            }

            else -> {
                return
            }
        }
    }

    private fun ignoreError(throwable: Throwable) {
    }

    /**
     * Sends target to a bound service over a hand-built binder parcel. Kind 6 writes a
     * ServiceRequest and hands the parcel to proxy.send with code 2; every other kind writes a
     * ServiceConfig and does a blocking transact with code 1.
     */
    override fun accept(t1: Any?, t2: Any?) {
        when (kind) {
            6 -> {
                val client = t1 as ServiceClient
                val completion = t2 as CompletionSource
                // The result binder carries the CompletionSource, so the answer reaches the caller
                // through that binder, not through a return value.
                val resultBinder = ResultBinder(1, completion)
                val proxy = client.getService() as ServiceProxy
                val request = target as ServiceRequest
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(proxy.descriptor)
                parcel.writeStrongBinder(resultBinder)
                ParcelHelper.writeTypedObject(parcel, request)
                // The receiving side reads fields in the order they were written, so this trailing
                // null binder and the order of the earlier writes have to stay as they are.
                parcel.writeStrongBinder(null)
                proxy.send(parcel, 2)
                return
            }

            else -> {
                val client = t1 as RemoteService
                val completion = t2 as CompletionSource
                val callback = CallbackStub(completion)
                val proxy = client.getService() as RemoteServiceProxy
                val serviceConfig = target as ServiceConfig
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(proxy.descriptor)
                parcel.writeStrongBinder(callback)
                // A 1 before a parcelable marks it as present; the service reads this flag before
                // the config's fields.
                parcel.writeInt(1)
                serviceConfig.writeToParcel(parcel, 0)
                val reply = Parcel.obtain()
                try {
                    // Flags 0 make this a synchronous call that waits for the reply parcel.
                    proxy.remote.transact(1, parcel, reply, 0)
                    // Rethrows any exception the service wrote into the reply, so a remote failure
                    // reaches the caller here.
                    reply.readException()
                } finally {
                    // Runs even when transact or readException throws, so both pooled parcels go
                    // back to the pool in every case.
                    parcel.recycle()
                    reply.recycle()
                }
                return
            }
        }
    }

    /**
     * Nothing to release on shutdown; start, flush and onReset below do no work either.
     */
    override fun shutdown() {
    }

    /**
     * A dropped connection leaves clientState and the stored service untouched.
     */
    override fun onInstallReferrerServiceDisconnected() {
    }

    /**
     * On OK the referrer is fetched, stored if it matches, and the updated flag is set. On
     * FEATURE_NOT_SUPPORTED only the flag is set, and any other code writes nothing. In every case
     * that reaches the inner try, the client is then marked state 3 and unbound. Any throwable
     * goes to CrashShieldHandler rather than to the caller.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val referrerClient = target as ReferrerClient

        // When this object is flagged as crashing, the method returns before any preference write
        // or unbind, so the client stays bound.
        if (CrashShieldHandler.isObjectCrashing(this)) return
        try {
            when (responseCode) {
                // The ok label lets the RemoteException path leave just this branch and still
                // reach the unbinding code below.
                InstallReferrerClient.InstallReferrerResponse.OK -> run ok@{
                    val response: ReferrerDetails
                    try {
                        response = referrerClient.getInstallReferrer()
                    } catch (ex: RemoteException) {
                        // If fetching the referrer fails, nothing is stored, and the client is
                        // still unbound and marked state 3 below.
                        return@ok
                    }

                    // When the key is missing the string is null, so nothing is stored, but the
                    // updated flag below is still written.
                    val referrerUrl = response.a.getString("install_referrer")
                    // The referrer string is stored only when it matches one of the two tokens.
                    // The updated flag below is set for every referrer fetched, whether it matched
                    // or not.
                    if (referrerUrl != null &&
                        (referrerUrl.contains("fb", false) ||
                                referrerUrl.contains("facebook", false))) {
                        // apply() writes the preference asynchronously; the referrer and the flag
                        // go in as two separate edits.
                        AppContextHolder.getApplicationContext()
                            .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                            .edit()
                            .putString("install_referrer", referrerUrl)
                            .apply()
                    }

                    AppContextHolder.getApplicationContext()
                        .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("is_referrer_updated", true)
                        .apply()
                }

                // Sets the same updated flag as the OK path, without any referrer string.
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    AppContextHolder.getApplicationContext()
                        .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("is_referrer_updated", true)
                        .apply()
                }
            }

            // Exceptions from unbinding are swallowed here so they never reach the crash handler.
            try {
                // Set before unbinding, so the client is state 3 even if unbindService throws.
                referrerClient.clientState = 3
                if (referrerClient.serviceConnection != null) {
                    Logger.log("Unbinding from service.")
                    referrerClient.context.unbindService(referrerClient.serviceConnection)
                    // Cleared so a later call finds no connection and does not unbind a second
                    // time.
                    referrerClient.serviceConnection = null
                }
                // Runs even when there was no connection, but is skipped if unbindService threw.
                referrerClient.service = null
            } catch (ignored: Exception) {
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this)
        }
    }

    override fun setParameters(params: Bundle?) {
        (target as MediaCodec).setParameters(params)
    }

    /**
     * The listener is wrapped in an ExecutorCallback (this, 20) before being registered with the
     * executor.
     */
    override fun addCallback(listener: StateCallback, executor: Executor) {
        (target as K1_2).N(ExecutorCallback(this, 20, listener), executor)
    }

    /**
     * The image is wrapped through unpackInternal; when none is available the result is null.
     */
    override fun acquireLatestImage(): ImageProxy? {
        return unpackInternal((target as K1_2).acquireLatestImage())
    }

    override fun build(): ContentResult {
        return ContentResult(ContentInfoBuilderHolder((target as ContentInfo.Builder).build()))
    }

    suspend fun awaitSequence() {
        throw NullPointerException()
    }

    /**
     * The swap to CREATED happens atomically whatever the prior state was, so CREATED is already
     * stored by the time the check below can throw.
     */
    fun markCreated() {
        val stateMachine = target as StateMachine
        val previous = StateMachine.stateUpdater.getAndSet(stateMachine, SequenceState.CREATED)
        if (previous == SequenceState.CREATING) {
            throw NullPointerException()
        }
    }

    /**
     * Retained entries are left in place. Removal locks on the listener list itself.
     */
    fun removeListener(entry: ListenerEntry) {
        if (!entry.retained) {
            val taskQueue = target as TaskQueue
            synchronized(taskQueue.listeners) {
                taskQueue.listeners.remove(entry)
            }
            return
        }
    }

    /**
     * Groups migrations by start version, then by end version. Adding 1→2 and 1→3 gives
     * versionMap[1] = {2, 3}, with the end versions kept sorted by the TreeMap. Adding a second
     * 1→2 logs a warning and replaces the first. target must be the LinkedHashMap that kind 18
     * creates.
     */
    fun addMigrations(vararg migrations: Migration) {
        for (migration in migrations) {
            val startVersion = migration.startVersion
            val endVersion = migration.endVersion
            @Suppress("UNCHECKED_CAST")
            val versionMap = target as LinkedHashMap<Int, TreeMap<Int, Migration>>
            var targetMap = versionMap[startVersion]
            if (targetMap == null) {
                targetMap = TreeMap<Int, Migration>()
                versionMap[startVersion] = targetMap
            }
            if (targetMap.containsKey(endVersion)) {
                Log.w(
                    "ROOM",
                    "Overriding migration ${targetMap[endVersion]} with $migration"
                )
            }
            targetMap[endVersion] = migration
        }
    }

    override fun close() {
        (target as K1_2).close()
    }

    /**
     * The event is dropped silently when there is no logger provider.
     */
    fun logInfo(message: String) {
        val event = LogEvent(message, null)
        val featureLogger = getFeatureLogger()
        featureLogger?.sendEvent(event)
    }

    fun logError(
        message: String,
        e: Exception?,
    ) {
        val event = ErrorEvent(message, exception = e)
        val featureLogger = getFeatureLogger()
        featureLogger?.sendEvent(event)
    }

    /**
     * A null target gives null. A non-null target of another type makes the cast throw, so the
     * is-check only guards the null case. A provider returns its "rum" feature, which may itself
     * be null.
     */
    fun getFeatureLogger(): NebulaFeatureLogger? {
        val sdk = target as NebulaLoggerProvider?
        var exists: NebulaLoggerProvider? = null
        if (sdk is NebulaLoggerProvider) {
            exists = sdk
        }
        return if (exists == null) null
        else exists.getFeature("rum")
    }

    override fun getSurface(): Surface? {
        return (target as K1_2).getSurface()
    }

    /**
     * Maps the code to a name, with 9 and unknown codes giving an empty string. Parse, IO and
     * missing-profile results are logged as errors with params as the throwable, so params must
     * then be a Throwable or null; other codes are logged at debug level. The code is always
     * passed on to the receiver.
     */
    override fun reportResult(resultCode: Int, params: Any?) {
        when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }.also {
            if (resultCode == ProfileInstaller.RESULT_PARSE_EXCEPTION ||
                resultCode == ProfileInstaller.RESULT_IO_EXCEPTION ||
                resultCode == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND) {
                Log.e("ProfileInstaller", it, params as Throwable?)
            } else {
                Log.d("ProfileInstaller", it)
            }
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Only writes a fixed diagnostic line.
     */
    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * The builder calls go through helpers, and, like setLinkUri and setFlags, need a
     * ContentInfo.Builder target.
     */
    override fun setExtras(params: Bundle?) {
        ContentHelper.setExtras(target as ContentInfo.Builder, params)
    }

    override fun setLinkUri(uri: Uri?) {
        ContentHelper.setLinkUri(target as ContentInfo.Builder, uri)
    }

    override fun setFlags(flags: Int) {
        ContentFlags.setFlags(target as ContentInfo.Builder, flags)
    }

    override fun start() {
    }

    /**
     * Right edge including decoration and margin: right 500, inset 8, margin 16 gives 524. child
     * must be non-null, or !! throws.
     */
    override fun getRightSpace(child: View?): Int {
        return child!!.right + (child.layoutParams as ExtendedLayoutParams).decorInsets.right + (child.layoutParams as ExtendedLayoutParams).rightMargin
    }

    /**
     * Left edge minus decoration and margin: left 100, inset 4, margin 12 gives 84.
     */
    override fun getLeftSpace(child: View?): Int {
        return child!!.left - (child.layoutParams as ExtendedLayoutParams).decorInsets.left - (child.layoutParams as ExtendedLayoutParams).leftMargin
    }

    override fun flush() {
    }

    /**
     * target is another MultiDispatcher whose own target is the SessionCore. The sink is wrapped
     * and installed as its listener, then the session is told it changed; arguments are ignored.
     */
    override fun startSession(arguments: Any?, sink: EventEmitter?) {
        val wrappedCallback = ContentInfoBuilderHolder(8, sink)
        val session = (target as MultiDispatcher).target as SessionCore
        session.listener = wrappedCallback
        session.notifyChanged()
    }

    /**
     * Detaches the listener that startSession installed and notifies the session, so it sees the
     * removal.
     */
    override fun onCancel() {
        val session = ((target as MultiDispatcher).target as SessionCore)
        session.listener = null
        session.notifyChanged()
    }

    override fun onReset() {
    }

    companion object {
        @JvmStatic
        fun unpackInternal(proxy: ImageProxy?): ImageWrapper? {
            if (proxy == null) {
                return null
            }

            val timestamp = CameraTimestamps.DEFAULT
            return ImageWrapper(
                proxy,
                Size(proxy.getWidth(), proxy.getHeight()),
                ImageInfo(TimestampHolder(null, timestamp, proxy.getImageInfo().timestamp))
            )
        }
    }

}
