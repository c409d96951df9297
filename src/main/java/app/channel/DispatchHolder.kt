/*
 * Wraps one payload object together with a kind code, and each interface method casts the payload
 * to the type that method expects. Callers must therefore only invoke the members that match the
 * kind chosen at construction. The secondary constructors fix the kind and build or store the
 * payload, for example a service config, a dialog Uri, a header collection, a reflective field, a
 * thread pool or a parser factory. The kind then picks the branch in accept, equals, hashCode and
 * toString, while the other members cast the payload unconditionally. The companion wires a video
 * event channel and checks that camera features have the use cases they need, and
 * resolveFeatureGroup searches feature subsets by priority.
 */
package app.channel

import app.support.MultiDispatcher

import header.HeaderNames

import callbacks.BaseCallback

import layout.ExtendedLayoutParams
import layout.LayoutHost
import layout.RecyclerLayout

import core.AnalysisUseCase
import core.CameraUseCase
import core.ClosableImage
import core.ImagePlane
import core.MetadataSource
import core.PreviewUseCase
import core.ResolutionDetails
import core.StillCapture

import loading.StreamParser

import collect.ArrayFixedList
import collect.Checks
import collect.CollectionBuilder
import collect.FixedList
import collect.HashedMap
import collect.ListBuilder

import camerainfo.CameraDetails
import camerainfo.CaptureMetadata
import camerainfo.OptionBundle

import listeners.CameraListener

import helpers.CameraLog
import helpers.FeatureGroupSupport
import helpers.UseCaseTypes

import android.content.ClipData
import android.graphics.Rect
import android.media.Image
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import android.util.Size
import android.view.ContentInfo
import android.view.View

import java.io.IOException
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.util.EnumMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import parsing.ParseFailure

import sdk.AppContextHolder

import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

import accessibility.NodeInfo
import accessibility.NodeProviderApi26
import accessibility.NodeProviderBase
import com.google.zxing.BarcodeFormat
import barcode.CodeWriter
import binding.BinderStub
import binding.ServiceApi
import binding.ServiceClient
import binding.ServiceConfig
import binding.ServiceProxy
import bridge.ChannelHandle
import bridge.QueuedSink
import cache.CacheKey
import compat.ContentInfoAccess
import connection.ConnectionClient
import connection.ConnectionProxy
import datasource.SourceInputStream
import dialogs.GamingDialog
import dialogs.ServerConfig
import dialogs.UriFactory
import encoders.LinearEncoder
import errors.UnavailableException
import feature.CameraFeature
import features.FeatureType
import features.StabilizationFeature
import groups.ResolvedFeatures
import groups.UseCaseKind
import manifest.StreamMediaParser
import com.google.zxing.common.BitMatrix
import messaging.MessageTransport
import parcel.ParcelHelper
import platform.PlatformUtil
import provider.FeatureProvider
import app.adapter.ProxyHolder
import remote.ResourceOwner
import resolution.MissingUseCaseError
import resolution.ResolutionResult
import resolution.SupportedResult
import resolution.UnsupportedResult
import serialization.FieldDescriptor
import service.RequestData
import service.ServiceHolder
import session.SessionConfig
import sessions.SessionListener
import stabilization.StabilizationMode
import task.CompletionSource
import threading.WorkerThreadFactory

/**
 * Both fields are mutable, and several secondary constructors overwrite payload after delegating,
 * so the value passed here is not always the final payload.
 */
open class DispatchHolder(
    @JvmField var kind: Int,   // 角色码
    @JvmField var payload: Any?,  // 持有的引用
) : ResourceOwner, MetadataSource, StreamParser, LayoutHost, CodeWriter, ContentInfoAccess, ImagePlane,
    CameraListener, SessionListener {

    /**
     * The api argument is not stored; only config becomes the payload, which the default branch of
     * accept later reads as a ServiceConfig.
     */
    constructor(api: ServiceApi?, config: ServiceConfig?) : this(7, config)

    /**
     * The Uri is built in the body because the delegated call stores null, and a null Bundle is
     * replaced by an empty one so the Uri builder always receives parameters.
     */
    constructor(action: String?, parameters: Bundle?) : this(11, null) {
        val params = parameters ?: Bundle()
        val dialogs = GamingDialog.values()
        val names = ArrayList<String?>(dialogs.size)
        for (dialog in dialogs) {
            names.add(dialog.actionName())
        }
        val uri: Uri
        // Actions that match a GamingDialog action name go to a fixed host with the path
        // "/dialog/<action>". Any other action, null included, goes to the server dialog authority
        // with the graph version prefixed, so "share" becomes "<version>/dialog/share".
        if (names.contains(action)) {
            val holder = AppContextHolder.INSTANCE
            uri = UriFactory.build(String.format("%s", "fb.gg"), "/dialog/".plus(action), params)
        } else {
            uri = UriFactory.build(ServerConfig.dialogAuthority(), AppContextHolder.graphVersion() + "/dialog/" + action, params)
        }
        payload = uri
    }

    /**
     * The provider is not stored directly; it is wrapped in a MultiDispatcher with code 13.
     */
    constructor(provider: FeatureProvider?) : this(14, MultiDispatcher(13, provider))

    /**
     * Under kind 22, equals, hashCode and toString all forward to this ResolutionDetails.
     */
    constructor(size: Size, cropRect: Rect, rotationDegrees: Int) :
        this(22, ResolutionDetails(size, cropRect, rotationDegrees))

    /**
     * The kind-only constructor supplies the MultiDispatcher payload that addHeader needs. Headers
     * are added in the order User-Agent, CSeq, then Session only if a session id exists, and a
     * cSeq of 3 is stored as "3".
     */
    constructor(userAgent: String, sessionId: String?, cSeq: Int) : this(6) {
        addHeader("User-Agent", userAgent)
        addHeader("CSeq", cSeq.toString())
        if (sessionId != null) {
            addHeader("Session", sessionId)
        }
    }

    /**
     * Access is enabled once here so later reflective reads through this holder can reach
     * non-public fields.
     */
    constructor(field: Field) : this(26, field) {
        field.isAccessible = true
    }

    /**
     * With zero core threads and a SynchronousQueue that holds no tasks, each submission either
     * reuses an idle thread or starts a new one without bound. Idle threads end after 60 seconds.
     */
    constructor(threadFactory: WorkerThreadFactory) : this(
        12,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    /**
     * Kinds not listed here leave payload null, and kind 28 sets null explicitly.
     */
    constructor(kind: Int) : this(kind, null) {
        // 按角色码创建持有的对象
        when (kind) {
            2 -> payload = ConcurrentHashMap<Any, Any>(16)
            4 -> payload = OptionBundle.create()
            6 -> payload = MultiDispatcher(25)
            // The checked parser exception is rethrown unchecked, so construction fails at once
            // rather than on first parse.
            13 -> payload = try {
                XmlPullParserFactory.newInstance()
            } catch (e: XmlPullParserException) {
                throw RuntimeException("Couldn't create XmlPullParserFactory instance", e)
            }
            15 -> payload = LinkedHashSet<Any>()
            18 -> payload = LinearEncoder(0)
            23 -> payload = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NodeProviderApi26(this) else NodeProviderBase(this)
            25 -> payload = CopyOnWriteArrayList<Any>()
            28 -> payload = null
        }
    }

    constructor(info: ContentInfo) : this(19, info)

    companion object {
        @JvmStatic
        fun registerVideoEvents(messenger: MessageTransport, instanceName: String): DispatchHolder {
            val sink = QueuedSink(3)
            val forwarder = MultiDispatcher(8, sink)
            // An empty instance name selects the base channel name; otherwise the name is appended
            // after a dot, so "cam1" gives a name ending in "videoEvents.cam1".
            val channelName = if (instanceName.length > 0)
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.".plus(instanceName)
            else
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
            val handler = MultiDispatcher(7, forwarder)
            ChannelHandle(messenger, channelName, BaseCallback.INSTANCE, 27).setStreamHandler(handler)
            return DispatchHolder(9, sink)
        }

        /** 特性所需的用例缺失时返回对应错误，否则返回 null。 */
        @JvmStatic
        fun findMissingUseCase(feature: CameraFeature, useCases: List<CameraUseCase>): MissingUseCaseError? {
            // A video capture use case counts toward three of these flags, while an analysis use
            // case counts only toward streaming.
            val hasStillCapture = useCases.any { it is StillCapture }
            val hasPreviewOrVideo = useCases.any { it is PreviewUseCase || UseCaseTypes.isVideoCapture(it) }
            val hasStreaming = useCases.any {
                it is PreviewUseCase || it is AnalysisUseCase || UseCaseTypes.isVideoCapture(it)
            }
            val hasVideoCapture = useCases.any { UseCaseTypes.isVideoCapture(it) }
            // Each feature type maps to the use case names it needs, joined by " or " when any one
            // of them suffices, and null means the need is met. For example, an FPS_RANGE feature
            // with only a StillCapture present yields the preview, video capture and image
            // analysis alternatives.
            val requiredUseCases: String? = when (feature.featureType) {
                FeatureType.IMAGE_FORMAT ->
                    if (!hasStillCapture) UseCaseKind.IMAGE_CAPTURE.toString() else null
                FeatureType.DYNAMIC_RANGE ->
                    if (!hasPreviewOrVideo) "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE}" else null
                FeatureType.FPS_RANGE ->
                    if (!hasStreaming) {
                        "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE} or ${UseCaseKind.IMAGE_ANALYSIS}"
                    } else null
                // Stabilization in preview mode accepts any streaming use case, ON requires video
                // capture, and every other mode needs nothing.
                FeatureType.VIDEO_STABILIZATION -> when ((feature as StabilizationFeature).mode) {
                    StabilizationMode.PREVIEW ->
                        if (!hasStreaming) {
                            "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE} or ${UseCaseKind.IMAGE_ANALYSIS}"
                        } else null
                    StabilizationMode.ON ->
                        if (!hasVideoCapture) UseCaseKind.VIDEO_CAPTURE.toString() else null
                    else -> null
                }
                FeatureType.RECORDING_QUALITY ->
                    if (!hasVideoCapture) UseCaseKind.VIDEO_CAPTURE.toString() else null
            }
            return if (requiredUseCases != null) MissingUseCaseError(requiredUseCases, feature) else null
        }
    }

    /**
     * Computed as the layout width minus its right padding, which is where the content area ends;
     * a width of 1080 with padding 24 gives 1056.
     */
    override val remaining: Int
        get() {
            val layoutManager = payload as RecyclerLayout
            return layoutManager.layoutWidth - layoutManager.getPaddingRight()
        }

    /**
     * The throwable is not consulted, so the image is closed the same way whatever failure led
     * here.
     */
    override fun closeSilently(e: Throwable?) {
        (payload as ClosableImage).close()
    }

    override fun getChildAt(i: Int): View? {
        return (payload as RecyclerLayout).getChildAt(i)
    }

    /**
     * The view's bottom is pushed down by its bottom margin and its bottom decoration inset;
     * bottom 500, margin 8 and inset 4 give 512.
     */
    override fun getDecoratedBottom(view: View): Int {
        val bottomDecorationHeight = (view.layoutParams as ExtendedLayoutParams).insets.bottom

        return view.bottom + (view.layoutParams as ExtendedLayoutParams).bottomMargin + bottomDecorationHeight
    }

    override fun getClip(): ClipData? {
        return (payload as ContentInfo).clip
    }

    /**
     * Kind 3 sends RequestData over a ConnectionProxy, and every other kind treats the payload as
     * a ServiceConfig sent with a callback binder.
     */
    override fun accept(client: Any?, source: Any?) {
        when (kind) {
            3 -> {
                val session: ServiceHolder = client as ConnectionClient
                val result = source as CompletionSource
                val stubHolder: ProxyHolder = session.getService() as ConnectionProxy
                val requestPayload = payload as RequestData
                // The parcel comes from the pool and is recycled in finally, even if transact
                // throws.
                val data = Parcel.obtain()
                data.writeInterfaceToken(stubHolder.descriptor)
                ParcelHelper.writeParcelable(data, requestPayload)
                try {
                    // Code 1 is sent one-way with no reply parcel, so the result is completed with
                    // null once the call is dispatched, not when the service finishes.
                    stubHolder.remote.transact(
                        1,
                        data,
                        null,
                        IBinder.FLAG_ONEWAY
                    )
                } finally {
                    data.recycle()
                }
                result.setResult(null)
            }
            else -> {
                val session: ServiceHolder = client as ServiceClient
                val result = source as CompletionSource
                // The completion source goes into the BinderStub that is written into the parcel,
                // and this branch never completes it directly.
                val callback = BinderStub(0, result)
                val stubHolder: ProxyHolder = session.getService() as ServiceProxy
                val config = payload as ServiceConfig
                val data = Parcel.obtain()
                data.writeInterfaceToken(stubHolder.descriptor)
                val flags = ParcelHelper.defaultFlags
                // The callback binder is written before the config, and the receiving side reads
                // the parcel in that order.
                data.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(data, config)
                stubHolder.transactOneWay(data, 1)
            }
        }
    }

    override fun consume(result: Any?) {
        // 成功时无需处理
    }

    /**
     * These three getters forward to the wrapped Image.Plane, so the buffer and strides describe
     * that plane as the platform reports them.
     */
    override fun getBuffer2(): ByteBuffer {
        return (payload as Image.Plane).getBuffer()
    }

    override fun getPixelStride2(): Int {
        return (payload as Image.Plane).getPixelStride()
    }

    override fun getRowStride2(): Int {
        return (payload as Image.Plane).getRowStride()
    }

    override fun getFlags2(): Int {
        return (payload as ContentInfo).flags
    }

    override fun getSource2(): Int {
        return (payload as ContentInfo).source
    }

    override fun getContentInfo(): ContentInfo? {
        return payload as ContentInfo?
    }

    /**
     * Only kind 22 compares by the ResolutionDetails, and hashCode follows the same split so the
     * two stay consistent; all other kinds use identity. Two kind-22 holders are equal when their
     * ResolutionDetails are.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            22 -> other is DispatchHolder && other.kind == 22 && (payload as ResolutionDetails).equals(other.payload)
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            22 -> (payload as ResolutionDetails).hashCode()
            else -> super.hashCode()
        }
    }

    override fun applySession(
        sessionId: String, host: Boolean,
    ) {
        // The payload must be an array of at least two listeners, and exactly the first two
        // receive every call in index order.
        val config = payload as Array<SessionListener>

        for (i in 0 until 2) {
            config[i].applySession(sessionId, host)
        }
    }

    /**
     * The Uri's string form is handed to the StreamMediaParser, and the null encoding lets the
     * pull parser detect the encoding from the stream.
     */
    @Throws(IOException::class)
    override fun parseXml(input: Uri, callback: SourceInputStream?): Any? {
        try {
            val xmlParser = (payload as XmlPullParserFactory).newPullParser()
            xmlParser.setInput(callback, null as String?)

            return StreamMediaParser(input.toString()).parse(xmlParser)
        } catch (e: XmlPullParserException) {
            // An XML error caused by an IOException is rethrown as that IOException so callers see
            // the read failure, and any other cause becomes a malformed-manifest failure.
            when (e.getDetail()) {
                is IOException -> throw e.getDetail()!!
                else -> throw ParseFailure.malformedManifest(null, e)
            }
        }
    }

    /**
     * Characters up to and including ' ' are trimmed from both ends, and the name is
     * canonicalised, so spellings that HeaderNames.canonical maps to one name share a group.
     */
    fun addHeader(name: String, value: String) {
        val dispatcher = payload as MultiDispatcher
        val headerName = HeaderNames.canonical(name.trim { it <= ' ' })
        val headerValue = value.trim { it <= ' ' }
        Checks.checkEntryNotNull(headerName, headerValue)
        // 按名称分组保存取值，映射按需创建
        var entries = dispatcher.target as HashedMap<String, CollectionBuilder>?
        if (entries == null) {
            entries = HashedMap.create()
            dispatcher.target = entries
        }
        // A repeated name appends to its existing list in insertion order, so two headers with the
        // same name keep both values.
        var values = entries.get(headerName)
        if (values == null) {
            val empty: FixedList = ArrayFixedList.EMPTY
            Checks.checkNonNegative(4, "expectedSize")
            // New groups start with an expected size of 4 and grow as needed.
            values = ListBuilder(4)
            var target = dispatcher.target as HashedMap<String, CollectionBuilder>?
            if (target == null) {
                target = HashedMap.create()
                dispatcher.target = target
            }
            target.put(headerName, values)
        }
        values.add(headerValue)
    }

    /**
     * Each line is split at the first colon plus one optional space. "CSeq: 2" gives "CSeq" and
     * "2", "A:b:c" gives "A" and "b:c", and lines without a colon are skipped.
     */
    fun addHeaders(headers: List<String>) {
        for (n in 0 until headers.size) {
            val header = headers[n]
            val label = PlatformUtil.LABEL
            val parts = header.split(Regex(":\\s?"), 2)
            if (parts.size == 2) {
                addHeader(parts[0], parts[1])
            }
        }
    }

    /**
     * This mirrors getDecoratedBottom upward; top 100, margin 8 and inset 4 give 88.
     */
    override fun getDecoratedTop(view: View): Int {
        val topDecorationHeight = (view.layoutParams as ExtendedLayoutParams).insets.top

        return view.top - (view.layoutParams as ExtendedLayoutParams).topMargin - topDecorationHeight
    }

    /**
     * These base versions return null, and subclasses override them to supply nodes.
     */
    open fun getFirstDecoration(index: Int): NodeInfo? {
        return null
    }

    open fun getLastDecoration(index: Int): NodeInfo? {
        return null
    }

    /**
     * A UPC-A code is an EAN-13 code with a leading zero, so the zero is prefixed and the result
     * encoded as EAN-13. Any other format fails with IllegalArgumentException.
     */
    override fun encodeUpcAAsEan13(s: String?, format: BarcodeFormat?, hints: EnumMap<*, *>?): BitMatrix? {
        require(format == BarcodeFormat.UPC_A) { "Can only encode UPC-A, but got ".plus(format) }
        return (payload as LinearEncoder).encodeUpcAAsEan13("0" + s, BarcodeFormat.EAN_13, hints)
    }

    /**
     * The lookup has two levels, descriptor to inner map and then key to value, and a missing
     * descriptor yields null instead of throwing.
     */
    fun lookup(descriptor: FieldDescriptor, key: CacheKey?): Any? {
        val entries = (payload as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
        return entries?.get(key)
    }

    /**
     * Kind 19 wraps the ContentInfo text, kind 22 forwards to the ResolutionDetails, and all other
     * kinds use the default text.
     */
    override fun toString(): String {
        when (kind) {
            19 -> {
                return "ContentInfoCompat{" + (payload as ContentInfo?) + "}"
            }
            22 -> {
                return (payload as ResolutionDetails).toString()
            }
        }
        return super.toString()
    }

    /**
     * Returns the layout's left padding, which is the x coordinate where content starts.
     */
    override val count: Int
        get() = (payload as RecyclerLayout).getPaddingLeft()

    open fun handleResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
        return false
    }

    /**
     * 按优先级依次尝试加入 [features] 中的特性，返回第一个受支持的特性组合；
     * 没有受支持的组合时返回 [UnsupportedResult]。
     */
    fun resolveFeatureGroup(
        sessionConfig: SessionConfig,
        features: ArrayList<CameraFeature>,
        index: Int,
        selected: List<CameraFeature>,
    ): ResolutionResult {
        // Each index first tries the group with features[index] added and then without it, so
        // features earlier in the list take priority. With [A, B] the order tried is A+B, A, B,
        // then none, and at the end the required features plus the selection are checked.
        if (index >= features.size) {
            val resolvedFeatureGroup = sessionConfig.requiredFeatures + selected
            CameraLog.debug(
                "DefaultFeatureGroupResolver", "getFeatureListResolvedByPriority: features = " + resolvedFeatureGroup + ", " +
                        "useCases = " + sessionConfig.useCases
            )

            // 若同一特性被多次使用，则该特性组合不可解析。
            val featureTypes: List<FeatureType> = resolvedFeatureGroup.map { it.featureType }
            // A feature type that appears twice, such as two FPS_RANGE features, rejects the group
            // before any camera query is made.
            for (featureType in featureTypes.distinct()) {
                if (resolvedFeatureGroup.filter { it.featureType == featureType }.size > 1) {
                    return UnsupportedResult
                }
            }

            // 检查特性组合是否受支持。
            val cameraInfoInternal = payload as CameraDetails
            val featureGroup = ResolvedFeatures(resolvedFeatureGroup)
            // Each feature is checked alone first, and the return inside forEach leaves the whole
            // function at the first unsupported one.
            resolvedFeatureGroup.forEach { featureQuery ->
                if (!featureQuery.isSupported(sessionConfig, cameraInfoInternal)) {
                    CameraLog.debug("CameraInfoInternal", "$featureQuery is not supported.")
                    return UnsupportedResult
                }
            }
            // The combination is then checked as a whole, and both argument and unavailability
            // errors are logged at debug level and treated as unsupported rather than propagated.
            try {
                FeatureGroupSupport.check(
                    cameraInfoInternal,
                    sessionConfig,
                    featureGroup
                )
            } catch (e: IllegalArgumentException) {
                val tag = CameraLog.truncateTag("CameraInfoInternal")
                if (CameraLog.isLoggable(3, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return UnsupportedResult
            } catch (e: UnavailableException) {
                val tag = CameraLog.truncateTag("CameraInfoInternal")
                if (CameraLog.isLoggable(3, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return UnsupportedResult
            }
            return SupportedResult(ResolvedFeatures(resolvedFeatureGroup))
        }
        // Recursion depth equals features.size and the worst case tries 2^n groups, so 10 features
        // can mean 1024 checks.
        val resolutionResult =
            resolveFeatureGroup(sessionConfig, features, index + 1, selected + features[index])

        return when (resolutionResult) {
            is SupportedResult -> {
                // 我们已找到特性组合。
                resolutionResult
            }

            else -> {
                // 继续寻找下一组合。
                resolveFeatureGroup(sessionConfig, features, index + 1, selected)
            }
        }
    }

    override fun getMetadata(): CaptureMetadata {
        throw NullPointerException()
    }
}
