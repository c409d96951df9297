/*
 * Adapts one object to many callback interfaces, with the integer type choosing which behaviour
 * applies and delegate holding the object that behaviour works on. Each method casts delegate to
 * the class it needs, so an adapter must only receive the calls that match the type it was built
 * with; a mismatch fails with ClassCastException. Constructors set the type and build a matching
 * delegate, such as a consent EnumMap for type 26, a lifecycle MutableStateFlow, an AtomicBoolean
 * for type 13 or a TextView wrapper for type 18. Instance-provider adapters start empty and must
 * get their provider through setDelegate before get is called.
 */
package app.adapter

import analytics.AnalyticsHost
import analytics.ConsentSource
import analytics.ConsentType
import analytics.EventLogger
import analytics.EventService
import analytics.LogBridge

import android.app.Activity
import android.app.PendingIntent
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import api.ApiClient

import callbacks.NoOpListener

import calls.ClientCall
import calls.ListenerId
import calls.ListenerNotifier

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodCall

import client.Checks
import client.ServiceClient

import com.google.android.gms.internal.measurement.K1_2
import com.google.android.gms.location.LocationResult
import com.google.gson.JsonSyntaxException
import com.shopify.checkoutsheetkit.CheckoutException
import com.shopify.checkoutsheetkit.ErrorRecovery
import com.bralevex.venus.MainActivity

import component.HostedComponent

import concurrent.Completer
import concurrent.CompleterResolver

import connectivity.Connectivity

import context.DeviceInfo
import context.LocaleInfo
import context.ProcessInfo
import context.SdkContext
import context.TimeInfo

import core.ContextSource
import core.SdkState

import dispatch.DispatchHandle

import errors.ErrorCode

import executors.ExecutorSet

import feature.ApiFeature

import function.Mapper

import future.ResultFuture

import futures.AsyncTransform
import futures.FutureFactory
import futures.ListFuture

import geolocator.LocationListener

import holder.ListenerSlot

import inject.InstanceProvider

import java.lang.reflect.Proxy
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass

import layout.WindowLayoutCallback

import location.ListenerRegistry
import location.LocationCallbackHolder
import location.LocationClient
import location.LocationService
import location.ParcelWriter
import location.RemovalRequest
import location.ResultListenerBinder
import location.StatusListenerBinder

import logging.InternalLogger
import logging.LogLevel
import logging.LogTarget

import messages.ParseErrorMessage

import observe.ValueObserver

import requests.FetchRequest
import requests.SubmitRequest

import result.ActivityResultData
import result.ResultCallback


import serialization.ByteDecoder

import sink.ResultSink

import state.InitialState
import state.LifecycleState
import state.ProgressState
import state.ResettableState
import state.TerminalState

import support.StateChecks
import support.ValueConsumer

import task.TaskResultSource

import util.InternalLogs
import util.JsonParsing
import util.LogEventTask
import util.Logs

import widget.TextViewWrapper

import window.ConsumerHandler
import window.ListenerRegistration

// One object serving many callback roles; [type] selects the role and [delegate] holds its target.
class DelegatingAdapter(@JvmField val type: Int, @JvmField var delegate: Any?) : ClientCall, ResultSink, ContextSource, ByteDecoder, ListenerNotifier, AsyncTransform, CompleterResolver, ValueObserver, ErrorRecovery, ResultCallback, InstanceProvider, MethodChannel.MethodCallHandler, EventLogger {
    /**
     * Leaves delegate null, so only methods that do not read delegate, or a later setDelegate,
     * make this instance usable.
     */
    constructor(type: Int, flag: Boolean) : this(type, null)

    /**
     * Only the handle is kept, as delegate; the client argument is not stored.
     */
    constructor(client: ApiClient, handle: DispatchHandle, type: Int) : this(type, handle)

    /**
     * Copies the entries into a new EnumMap, so later putConsent calls change this adapter's map
     * and not the caller's.
     */
    constructor(map: EnumMap<ConsentType, ConsentSource>) : this(26, EnumMap<ConsentType, ConsentSource>(
        ConsentType::class.java
    ).also { it.putAll(map) })

    /**
     * Type 5 adapters use the logger both to parse JSON and to report parse failures in
     * decodeBytes.
     */
    constructor(internalLogger: InternalLogger) : this(5, internalLogger)

    /**
     * Type 26 starts with an empty consent map; every other type gets a state flow starting at
     * InitialState, which getState and updateState expect.
     */
    constructor(type: Int) : this(
        type,
        when (type) {
            26 -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            else -> MutableStateFlow<LifecycleState>(InitialState)
        }
    )

    /**
     * Type 13 wraps the flag in an AtomicBoolean so it can be shared and changed after
     * construction.
     */
    constructor(flag: Boolean) : this(13, AtomicBoolean(flag))

    constructor(view: TextView) : this(18, TextViewWrapper(view))

    /**
     * Delivers a result to the fragment that is waiting for it, taking the most recently added
     * pending entry from the back of the manager's queue.
     */
    override fun onActivityResult(value: Any?) {
        val result = value as ActivityResultData
        val fragmentManager = delegate as FragmentManager
        val info = fragmentManager.E.pollLast()
        // An empty queue means no start-for-result request is pending, so the result is dropped
        // with a warning.
        if (info == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }
        val who = info.a
        val requestCode = info.b
        // The fragment is looked up by the id stored in the pending entry; if it no longer exists
        // the result is dropped.
        val fragment: Fragment? = fragmentManager.c.o(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            return
        }
        fragment.onActivityResult(requestCode, result.resultCode, result.data)
    }

    /**
     * Sends one remote call per type: type 0 submits a request, type 1 fetches, and any other type
     * removes geofences registered with the PendingIntent held in delegate.
     */
    override fun accept(clientObject: Any?, taskObject: Any?) {
        when (type) {
            0 -> {
                val client: ServiceClient = clientObject as SubmitClient
                val taskSource = taskObject as TaskResultSource
                // The binder carries the task source so the remote side can complete the caller's
                // task; the binder is written before the request for both types 0 and 1.
                val callback = TaskCallbackBinder(0, taskSource)
                val service: ServiceProxy = client.service() as SubmitService
                val request = delegate as SubmitRequest
                val parcel: Parcel = service.obtainData()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                // Transaction code 2 goes with a submit request; type 1 uses code 3 with its fetch
                // request.
                service.transact(parcel, 2)
            }
            1 -> {
                val client: ServiceClient = clientObject as FetchClient
                val taskSource = taskObject as TaskResultSource
                val callback = TaskCallbackBinder(2, taskSource)
                val service: ServiceProxy = client.service() as FetchService
                val request = delegate as FetchRequest
                val parcel: Parcel = service.obtainData()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                service.transact(parcel, 3)
            }
            else -> {
                val taskSource = taskObject as TaskResultSource
                val client: ServiceClient = clientObject as LocationClient
                val pendingIntent = delegate as PendingIntent
                // Fails fast with the message shown if delegate is null, before any parcel is
                // built.
                Checks.checkNotNull(pendingIntent, "PendingIntent can not be null.")
                val request = RemovalRequest(null, pendingIntent, "")
                // The newer transaction is used only if the client reports a feature named
                // geofences_with_callback at version 1 or higher; a null list or a lower version
                // falls through to code 74.
                val features = client.availableFeatures()
                if (features != null) {
                    var feature: ApiFeature? = null
                    for (index in features.indices) {
                        if ("geofences_with_callback" == features[index].name) {
                            feature = features[index]
                            break
                        }
                    }
                    if (feature != null && feature.version() >= 1L) {
                        val service = client.service() as LocationService
                        val callback = StatusListenerBinder(null, taskSource)
                        val parcel = service.obtainData()
                        // Both location paths write the request before the binder, the reverse of
                        // types 0 and 1, and each order must stay paired with its transaction
                        // code.
                        ParcelWriter.write(parcel, request)
                        parcel.writeStrongBinder(callback)
                        service.transact(parcel, 98)
                        // Returning here keeps the older code-74 call below from also running.
                        return
                    }
                }
                val service = client.service() as LocationService
                val callback = ResultListenerBinder(1, taskSource)
                val parcel = service.obtainData()
                ParcelWriter.write(parcel, request)
                parcel.writeStrongBinder(callback)
                service.transact(parcel, 74)
            }
        }
    }

    /**
     * Passes the value straight to the consumer held in delegate.
     */
    override fun job(value: Any?) {
        (delegate as ValueConsumer).accept(value)
    }

    /**
     * Maps the input at once and wraps the result in an already-completed future, so no work is
     * deferred.
     */
    override fun apply(input: Any?): ResultFuture {
        return FutureFactory.immediate((delegate as Mapper).apply(input))
    }

    /**
     * Logging needs a known app id: a null or empty id logs an error naming the event, and only a
     * non-empty id posts a task that logs it later.
     */
    override fun logEvent(appId: String?, name: String?, params: Bundle?) {
        val service = delegate as EventService
        if (TextUtils.isEmpty(appId)) {
            val host = service.host
            // With no host there is nowhere to report the missing id, so the event is dropped
            // silently.
            if (host != null) {
                val log = host.log
                AnalyticsHost.ensureInitialized(log)
                log.error.logWithArg(name, "AppId not known when logging event")
            }
        } else {
            service.scheduler().post(LogEventTask(this, appId, name, params))
        }
    }

    /**
     * Reports failure on the channel result with the fixed code sqlite_error, the message and the
     * details object.
     */
    override fun sqlite(details: Any?, message: String?) {
        (delegate as MethodChannel.Result).error("sqlite_error", message, details)
    }

    override fun success(value: Any?) {
        (delegate as MethodChannel.Result).success(value)
    }

    /**
     * Throws IllegalStateException until setDelegate has supplied a provider, then forwards every
     * call to it.
     */
    override fun get(): Any? {
        val provider = delegate as InstanceProvider? ?: throw IllegalStateException()
        return provider.get()
    }

    /**
     * A key with no stored map gives an empty map rather than null.
     */
    override fun getParams(key: String): Map<*, *> {
        val map = (delegate as SdkState).featureContexts.get(key)
        return map ?: emptyMap<Any?, Any?>()
    }

    override fun putParams(key: String, map: HashMap<*, *>) {
        (delegate as SdkState).featureContexts.put(key, map)
    }

    /**
     * Builds a snapshot of SDK state, reading the clocks once so both times and the offset agree.
     * For example, device 900 ms and server 1000 ms give an offset of 100 ms, stored as both
     * 100000000 ns and 100 ms.
     */
    override fun getContext(): SdkContext {
        val state = delegate as SdkState
        val site = state.site
        val clientToken = state.clientToken
        val serviceName = state.serviceName
        val envName = state.envName
        val version = state.packageVersion.version()
        val variant = state.variant
        val sdkVersion = state.sdkVersion
        val sourceName = state.sourceName
        val timeProvider = state.timeProvider
        val deviceTime = timeProvider.deviceTimeMs()
        val serverTime = timeProvider.serverTimeMs()
        val deviceTimeNs = TimeUnit.MILLISECONDS.toNanos(deviceTime)
        val serverTimeNs = TimeUnit.MILLISECONDS.toNanos(serverTime)
        val offset = serverTime - deviceTime
        val timeInfo = TimeInfo(deviceTimeNs, serverTimeNs, TimeUnit.MILLISECONDS.toNanos(offset), offset)
        val isMainProcess = state.isMainProcess
        val processInfo = ProcessInfo(isMainProcess)
        val networkInfo = state.networkInfoProvider.latestNetworkInfo()
        val infoProvider = state.androidInfoProvider
        val deviceName = infoProvider.deviceName()
        val deviceBrand = infoProvider.deviceBrand()
        val deviceType = infoProvider.deviceType()
        val deviceModel = infoProvider.deviceModel()
        val deviceBuildId = infoProvider.deviceBuildId()
        val osName = infoProvider.osName()
        val osMajorVersion = infoProvider.osMajorVersion()
        val osVersion = infoProvider.osVersion()
        val architecture = infoProvider.architecture()
        val numberOfDisplays = infoProvider.numberOfDisplays()
        // The same info provider serves both the device fields and the locale fields.
        val localeProvider = state.androidInfoProvider
        val supportedLocales = localeProvider.supportedLocales()
        val currentLocale = localeProvider.currentLocale()
        val timeZone = localeProvider.timeZone()
        val localeInfo = LocaleInfo(currentLocale, timeZone, supportedLocales)
        val deviceInfo = DeviceInfo(deviceName, deviceBrand, deviceModel, deviceType, deviceBuildId, osName, osVersion, osMajorVersion, architecture, numberOfDisplays, localeInfo)
        val userInfo = state.userInfoProvider.userInfo()
        val trackingConsent = state.trackingConsentProvider.consent()
        val appBuildId = state.appBuildId
        // Each feature map is copied with toMap into a new LinkedHashMap that keeps the state's
        // iteration order, so later putParams calls do not change a context already returned.
        val featureContexts = kotlin.collections.LinkedHashMap<String, Map<*, *>>()
        for (entry in state.featureContexts.entries) {
            val feature = entry.key
            val context = entry.value.toMap()
            featureContexts[feature] = context
        }
        return SdkContext(site, clientToken, serviceName, envName, version, variant, sourceName, sdkVersion, timeInfo, processInfo, networkInfo, deviceInfo, userInfo, trackingConsent, appBuildId, featureContexts)
    }

    /**
     * Returns null for an empty array without parsing; otherwise decodes the bytes as UTF-8 and
     * parses them as JSON.
     */
    override fun decodeBytes(model: Any?): Any? {
        val bytes = model as ByteArray
        if (bytes.isEmpty()) {
            return null
        }
        return try {
            JsonParsing.parse(String(bytes, Charsets.UTF_8), delegate as InternalLogger)
        } catch (e: JsonSyntaxException) {
            // A syntax error is logged at ERROR level for the user target and turned into null, so
            // callers must handle null both for empty and for malformed input.
            InternalLogs.report(delegate as InternalLogger, LogLevel.ERROR, LogTarget.USER, ParseErrorMessage.INSTANCE, e, false, 48)
            null
        }
    }

    /**
     * Registers through reflection because the consumer interface is loaded from the ClassLoader
     * in delegate; the proxy forwards calls to the handler, which wraps the callback.
     */
    fun registerWindowLayoutListener(component: Any, consumerType: KClass<*>, activity: Activity, callback: WindowLayoutCallback): ListenerRegistration {
        val handler = ConsumerHandler(consumerType, callback)
        val proxyInstance = Proxy.newProxyInstance(delegate as ClassLoader, arrayOf(getConsumerClass()), handler)
        component.javaClass.getMethod("addWindowLayoutInfoListener", Activity::class.java, getConsumerClass()).invoke(component, activity, proxyInstance)
        val method = component.javaClass.getMethod("removeWindowLayoutInfoListener", getConsumerClass())
        // The registration keeps the remove method, the component and the same proxy instance, so
        // removal can pass back the exact object that was added.
        return ListenerRegistration(method, component, proxyInstance)
    }

    /**
     * Type 7 hands the newest location to a geolocator listener; every other type clears a pending
     * location registration.
     */
    override fun onLocationResult(value: Any?) {
        when (type) {
            7 -> {
                val listener = value as LocationListener
                val locationResult = delegate as LocationResult
                // Locking on the listener keeps the callback check and its use together while
                // other threads change the manager.
                synchronized (listener) {
                    // With no position callback, updates are stopped by unregistering the
                    // manager's listener, and any error callback is told position acquisition
                    // failed.
                    if (listener.manager.positionChangedCallback == null) {
                        Log.e("FlutterGeolocator", "LocationCallback was called with empty locationResult or no positionChangedCallback was registered.")
                        val manager = listener.manager
                        val client = manager.client
                        val registered = manager.listener
                        val listenerType = LocationListener::class.java.simpleName
                        Checks.checkNotNull(registered, "Listener must not be null")
                        Checks.checkNotEmpty(listenerType, "Listener type must not be empty")
                        client.unregisterListener(ListenerId(registered, listenerType), 2418).addCompletionListener(ExecutorSet.immediate, NoOpListener.INSTANCE)
                        val errorCallback = listener.manager.errorCallback
                        if (errorCallback != null) {
                            errorCallback.onError(ErrorCode.errorWhileAcquiringPosition)
                        }
                    } else {
                        var location: Location? = null
                        // Only the last location in the result is used; an empty list leaves
                        // location null and nothing is reported.
                        val locations = locationResult.a
                        val last = locations.size - 1
                        if (last >= 0) {
                            location = locations[last]
                        }
                        if (location == null) {
                            return
                        }
                        // Extras are filled in first so the altitude flag can be added, and only
                        // when listener options exist.
                        if (location.extras == null) {
                            location.extras = Bundle.EMPTY
                        }
                        if (listener.options != null) {
                            location.extras!!.putBoolean("geolocator_use_mslAltitude", listener.options.useMslAltitude)
                        }
                        // The location is recorded before the position callback runs, so the
                        // recorder has it by the time the callback sees it.
                        listener.manager.locationRecorder.record(location)
                        listener.manager.positionChangedCallback.onPositionChanged(location)
                    }
                }
            }
            else -> {
                value as LocationListener
                val registration: K1_2 = (delegate as LocationCallbackHolder).registration
                // The field reset and key read happen together under the registration's lock; the
                // unregister call then runs after the lock is released.
                val key = synchronized (registration) {
                    registration.a = false
                    (registration.b as ListenerSlot).key
                }
                // A null key means nothing is registered, so no unregister call is made.
                if (key != null) {
                    (registration.c as ListenerRegistry).unregister(key, 2441)
                }
            }
        }
    }

    /**
     * Errors from the observed stream are only logged and are not rethrown.
     */
    override fun onError(error: Throwable) {
        Logs.error("ObserverToConsumerAdapter", "Unexpected error in Observable", error)
    }

    /**
     * Only the check method is handled; it returns the connection types taken from the
     * capabilities of the active network, and any other method name gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if ("check" == call.method) {
            val connectivityManager = (delegate as Connectivity).manager as ConnectivityManager
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            val types = Connectivity.connectionTypes(capabilities)
            result.success(types)
        } else {
            result.notImplemented()
        }
    }

    /**
     * Turns a numeric code into a consent source: -10 gives MANIFEST, 0 and -20 give API, 30 gives
     * INITIALIZATION, -30 gives TCF, and any other code gives UNSET. For example, code 5 stores
     * UNSET.
     */
    fun registerConsentEntry(consentType: ConsentType, code: Int) {
        val source = when (code) {
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            else -> ConsentSource.UNSET
        }
        putConsent(consentType, source)
    }

    /**
     * Reports the failure to the Flutter side first, then lets the exception's own recoverable
     * flag decide whether recovery runs.
     */
    override fun shouldRecoverFromError(exception: CheckoutException): Boolean {
        val details = mapOf(
            "errorCode" to exception.errorCode,
            "message" to exception.message,
            "isRecoverable" to exception.isRecoverable
        )
        (delegate as MainActivity).nativeToFlutterChannel.invokeMethod("onSheetKitSdkFailed", details, null)
        return exception.isRecoverable
    }

    /**
     * A ListFuture takes its completer only once; a second call fails the state check before
     * anything is replaced.
     */
    override fun setResult(completer: Completer): Any? {
        val future = delegate as ListFuture
        StateChecks.checkState("The result can only set once!", future.completer == null)
        future.completer = completer
        return "ListFuture[" + this + "]"
    }

    /**
     * Loads the consumer interface through the delegate loader on every call, so the proxy and the
     * reflective method lookups all use the same class object.
     */
    fun getConsumerClass(): Class<*> {
        val cls = (delegate as ClassLoader).loadClass("java.util.function.Consumer")
        return cls
    }

    /**
     * Picks a log channel from the level: 1 is verbose, 2 is an error channel, 4 is debug, 5 is a
     * warning channel, and anything else, level 3 included, is info.
     */
    fun logMessage(level: Int, message: String?, args: List<*>, fromService: Boolean, fromClient: Boolean) {
        val component: HostedComponent = delegate as LogBridge
        val index = level - 1
        val channel = when (index) {
            0 -> {
                val log = (component.host as AnalyticsHost).log
                AnalyticsHost.ensureInitialized(log)
                log.verbose
            }
            1 -> {
                val log = (component.host as AnalyticsHost).log
                AnalyticsHost.ensureInitialized(log)
                // Errors and warnings use the service channel when fromService is true, the
                // internal channel when fromClient is false, and the plain channel otherwise.
                if (fromService) log.serviceError else if (!fromClient) log.internalError else log.error
            }
            3 -> {
                val log = (component.host as AnalyticsHost).log
                AnalyticsHost.ensureInitialized(log)
                log.debug
            }
            4 -> {
                val log = (component.host as AnalyticsHost).log
                AnalyticsHost.ensureInitialized(log)
                if (fromService) log.serviceWarning else if (!fromClient) log.internalWarning else log.warning
            }
            else -> {
                val log = (component.host as AnalyticsHost).log
                AnalyticsHost.ensureInitialized(log)
                log.info
            }
        }
        // Up to three arguments are passed to the matching overload; with none or with more than
        // three only the message is logged.
        when (args.size) {
            1 -> channel.logWithArg(args[0], message)
            2 -> channel.logWithArgs(message, args[0], args[1])
            3 -> channel.logWithThreeArgs(message, args[0], args[1], args[2])
            else -> channel.log(message)
        }
    }

    /**
     * Expects a type 26 adapter whose delegate is the consent EnumMap; a repeated type overwrites
     * the earlier source.
     */
    fun putConsent(consentType: ConsentType, source: ConsentSource) {
        (delegate as EnumMap<ConsentType, ConsentSource>)[consentType] = source
    }

    /**
     * After notifying the Flutter side, clears session and persistent cookies, flushes the cookie
     * store and deletes all web storage before recovery proceeds.
     */
    override fun preRecoveryActions(exception: CheckoutException, checkoutUrl: String) {
        val details = mapOf(
            "errorCode" to exception.errorCode,
            "message" to exception.message,
            "isRecoverable" to exception.isRecoverable
        )
        (delegate as MainActivity).nativeToFlutterChannel.invokeMethod("onSheetKitSdkFailed", details, null)
        val instance = CookieManager.getInstance()
        instance.removeSessionCookies(null)
        instance.removeAllCookies(null)
        instance.flush()
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * For type 26 the text is 1 followed by one code per consent type in enum order, with UNSET's
     * code for a missing type, so the length grows with the number of consent types.
     */
    override fun toString(): String {
        when (type) {
            26 -> {
                val sb = StringBuilder()
                sb.append("1")
                for (consentType in ConsentType.values()) {
                    var source = (delegate as EnumMap<ConsentType, ConsentSource>)[consentType]
                    if (source == null) {
                        source = ConsentSource.UNSET
                    }
                    sb.append(source.code())
                }
                return sb.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Expects the state flow made by the single-int constructor for any type other than 26.
     */
    fun getState(): LifecycleState {
        return (delegate as MutableStateFlow<LifecycleState>).value
    }

    // Moves to newState unless the current state is terminal or already further along.
    fun updateState(newState: LifecycleState) {
        val flow = delegate as MutableStateFlow<LifecycleState>
        // Retries with compareAndSet until no other thread has changed the value between the read
        // and the write.
        while (true) {
            val current = flow.value
            val desired: LifecycleState
            // From a resettable or initial state any new state is accepted. From progress, a
            // higher level wins: level 2 moves to level 5 but stays at 2 for level 1. A terminal
            // state never changes.
            if (current is ResettableState || current == InitialState) {
                desired = newState
            } else {
                when (current) {
                    is ProgressState -> {
                        desired = if (newState.level > current.level) newState else current
                    }
                    is TerminalState -> {
                        desired = current
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // Writing back an unchanged state still counts as success and ends the loop.
            if (flow.compareAndSet(current, desired)) {
                return
            }
        }
    }

    /**
     * Gives an instance-provider adapter its provider exactly once.
     */
    companion object {
        @JvmStatic
        fun setDelegate(adapter: DelegatingAdapter, provider: InstanceProvider) {
            // A second call throws IllegalStateException, so a provider is never replaced once
            // set.
            if ((adapter.delegate as InstanceProvider?) != null) {
                throw IllegalStateException()
            }
            adapter.delegate = provider
        }
    }
}
