package app.support

import android.app.Application
import android.content.*
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.*
import android.util.Log
import android.view.ContentInfo
import android.view.View
import androidx.profileinstaller.ProfileInstallReceiver
import appcontext.AppContextHolder
import atomic.StateMachine
import camera.CameraTimestamps.DEFAULT
import camera.Receiver
import com.google.android.gms.internal.measurement.K1_2
import config.ServiceConfig
import events.*
import features.NebulaFeatureLogger
import imageinfo.ImageInfo
import imaging.*
import inputcontent.PlatformInputContent
import migration.Migration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import recycler.*
import referrer.ReferrerClient
import sequence.*
import session.SessionCore
import state.*
import stream.EventEmitter
import wrappers.ContentInfoBuilderHolder
import java.io.IOException
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [MultiDispatcherTest.Codec::class])
class MultiDispatcherTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun image(ts: Long) = object : ImageProxy {
        override fun getWidth() = 64
        override fun getHeight() = 48
        override fun getImageInfo() = ImageInfo(TimestampHolder(null, DEFAULT, ts))
    }

    @Test
    fun imageReaderForwardsToListenerAndUnpacksImages() {
        val reader = K1_2(64, 48, 35, 2)
        val d = MultiDispatcher(0, reader)
        val seen = ArrayList<Receiver>()
        d.addCallback({ seen += it }, { it.run() })
        val first = image(10)
        reader.onImage(first); reader.onImage(image(20))
        assertEquals(listOf(d, d), seen)
        val got = d.first() as ImageWrapper
        assertSame(first, got.proxy)
        assertEquals(listOf<Any>(64, 48, 10L), listOf(got.getWidth(), got.getHeight(), got.getImageInfo().timestamp))
        assertEquals(20L, d.acquireLatestImage()!!.getImageInfo().timestamp)
        assertNull(d.acquireLatestImage())
        d.releaseBuffers(); reader.onImage(image(30))
        assertEquals(2, seen.size)
    }

    @Test
    fun layoutSpaces() {
        val child = View(app)
        child.layoutParams = ExtendedLayoutParams(80, 10).apply { leftMargin = 8; rightMargin = 8; decorInsets.set(4, 0, 4, 0) }
        child.layout(20, 0, 100, 10)
        val d = MultiDispatcher(0, RecyclerLayout(1080, 12, 16, listOf(child)))
        assertEquals(listOf(1064, 12, 112, 8), listOf(d.remainingPixels, d.parentStart, d.getRightSpace(child), d.getLeftSpace(child)))
        assertSame(child, d.getChildAt(0))
    }

    @Implements(MediaCodec::class)
    class Codec : ShadowMediaCodec() {
        @Implementation
        protected fun native_queueSecureInputBuffer(i: Int, o: Int, c: MediaCodec.CryptoInfo, ts: Long, f: Int) { calls += "secure $i $ts $f ${c.numSubSamples}" }
        @Implementation
        protected fun setParameters(keys: Array<String>, values: Array<Any>) { calls += "params ${keys.toList()} ${values.toList()}" }
        companion object { val calls = ArrayList<String>() }
    }

    @Test
    fun mediaCodecBuffersAndParameters() {
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(16, 16) { i, o -> o.put(i) })
        val codec = MediaCodec.createDecoderByType("audio/raw")
        codec.configure(MediaFormat.createAudioFormat("audio/raw", 8000, 1), null, null, 0)
        codec.start()
        val d = MultiDispatcher(0, codec)
        val slot = codec.dequeueInputBuffer(0)
        codec.getInputBuffer(slot)!!.put(byteArrayOf(1, 2, 3))
        d.queueBuffer(slot, 3, 99L, 0)
        val info = MediaCodec.BufferInfo()
        var out = -1
        repeat(3) { if (out < 0) out = codec.dequeueOutputBuffer(info, 0) }
        assertEquals(listOf(3L, 99L), listOf(info.size.toLong(), info.presentationTimeUs))
        val slot2 = codec.dequeueInputBuffer(0)
        d.queueSecureBuffer(slot2, crypto.CryptoBuffer(MediaCodec.CryptoInfo().apply { numSubSamples = 2 }), 7L, 1)
        d.setParameters(Bundle().apply { putInt("video-bitrate", 500) })
        assertEquals(listOf("secure $slot2 7 1 2", "params [video-bitrate] [500]"), Codec.calls)
    }

    @Test
    fun kind22IgnoresCompletionAndClosesOnFailureOtherKindsTheReverse() {
        var runs = 0
        val task = pending.PendingTask { runs++ }
        MultiDispatcher(3, task).completeVoid(null)
        MultiDispatcher(22, task).completeVoid(null)
        assertEquals(1, runs)
        val holder = ClosableHolder()
        MultiDispatcher(3, holder).onFailure(Exception())
        assertFalse(holder.closed)
        MultiDispatcher(22, holder).onFailure(Exception())
        assertTrue(holder.closed)
    }

    private class Remote : Binder() {
        val got = ArrayList<Any?>()
        var fail = false
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface("svc")
            got.addAll(listOf(code, flags, data.readStrongBinder(), data.readInt(), data.readString()))
            got.add(if (code == 2) data.readStrongBinder() else data.readInt())
            if (fail) reply!!.writeException(SecurityException("denied")) else reply?.writeNoException()
            return true
        }
    }

    @Test
    fun acceptSendsKind6RequestsOneWayAndOtherKindsAsCalls() {
        val peer = Remote()
        val done = completion.CompletionSource()
        MultiDispatcher(6, services.ServiceRequest("req")).accept(services.ServiceClient(services.ServiceProxy(peer, "svc")), done)
        assertEquals((peer.got[2] as services.ResultBinder).completion, done)
        assertEquals(listOf(2, IBinder.FLAG_ONEWAY, 1, "req", null), peer.got.slice(listOf(0, 1, 3, 4, 5)))
        peer.got.clear()
        val call = MultiDispatcher(0, ServiceConfig("cfg", 4))
        call.accept(remote.RemoteService(remote.RemoteServiceProxy(peer, "svc")), done)
        assertEquals((peer.got[2] as binder.CallbackStub).completion, done)
        assertEquals(listOf(1, 0, 1, "cfg", 4), peer.got.slice(listOf(0, 1, 3, 4, 5)))
        peer.fail = true
        assertThrows(SecurityException::class.java) { call.accept(remote.RemoteService(remote.RemoteServiceProxy(peer, "svc")), done) }
    }

    private val prefs get() = app.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)

    private fun referrer(code: Int, url: String?): ReferrerClient {
        AppContextHolder.initialize(app)
        prefs.edit().clear().commit()
        val client = ReferrerClient(app)
        client.service = url?.let { Bundle().apply { putString("install_referrer", it) } }
        client.serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(n: ComponentName?, b: IBinder?) {}
            override fun onServiceDisconnected(n: ComponentName?) {}
        }
        app.bindService(Intent().setClassName(app, "Referrer"), client.serviceConnection!!, Context.BIND_AUTO_CREATE)
        MultiDispatcher(client, CounterState(0)).onInstallReferrerSetupFinished(code)
        return client
    }

    @Test
    fun installReferrerStoresReferrerAndUnbinds() {
        val client = referrer(0, "utm_source=facebook_ads")
        assertEquals("utm_source=facebook_ads", prefs.getString("install_referrer", null))
        assertTrue(prefs.getBoolean("is_referrer_updated", false))
        assertEquals(listOf(3, null, null), listOf(client.clientState, client.serviceConnection, client.service))
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }

    @Test
    fun referrerTokensAndResponseCodes() {
        fun state() = listOf(prefs.getString("install_referrer", null), prefs.getBoolean("is_referrer_updated", false))
        referrer(0, "a=fb1"); assertEquals(listOf("a=fb1", true), state())
        referrer(0, "utm_source=google"); assertEquals(listOf(null, true), state())
        assertEquals(3, referrer(2, "a=fb").clientState); assertEquals(listOf(null, true), state())
        assertEquals(3, referrer(1, "a=fb").clientState); assertEquals(listOf(null, false), state())
        val failed = referrer(0, null)
        assertEquals(listOf(null, false), state())
        assertEquals(0, failed.clientState); assertNotNull(failed.serviceConnection)
    }

    @Test
    fun migrationsGroupByStartThenEndAndLaterOnesOverride() {
        val d = MultiDispatcher(18)
        val m13 = Migration(1, 3); val m12 = Migration(1, 2); val m23 = Migration(2, 3); val m12b = Migration(1, 2)
        d.addMigrations(m13, m12, m23, m12b)
        @Suppress("UNCHECKED_CAST") val map = d.target as Map<Int, TreeMap<Int, Migration>>
        assertEquals(listOf(1, 2), map.keys.toList())
        assertEquals(listOf(2, 3), map[1]!!.keys.toList())
        assertEquals(listOf(m12b, m13, m23), map[1]!!.values + map[2]!!.values)
        assertEquals(listOf("Overriding migration $m12 with $m12b"), ShadowLog.getLogsForTag("ROOM").map { it.msg })
    }

    @Test
    fun featureLoggerSendsToRumFeature() {
        val rum = NebulaFeatureLogger()
        val d = MultiDispatcher(13, sdk.NebulaLoggerProvider { if (it == "rum") rum else null })
        val e = IOException()
        d.logInfo("up"); d.logError("down", e)
        assertEquals(listOf(LogEvent("up", null), ErrorEvent("down", e)), rum.events)
        MultiDispatcher(13, null).logInfo("nobody")
    }

    private fun receiver() = ProfileInstallReceiver().apply { pendingResult = BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0) }

    private fun log() = ShadowLog.getLogsForTag("ProfileInstaller").map { listOf(it.type, it.msg, it.throwable) }

    @Test
    fun profileResultsSetResultCodeAndLog() {
        val r = receiver()
        MultiDispatcher(0, r).reportResult(1, null)
        MultiDispatcher(0, r).logCompressedProfile()
        assertEquals(1, r.resultCode)
        assertEquals(listOf(listOf(Log.DEBUG, "RESULT_INSTALL_SUCCESS", null), listOf(Log.DEBUG, "DIAGNOSTIC_PROFILE_IS_COMPRESSED", null)), log())
    }

    @Test
    fun resultCodeNamesAndErrorLevels() {
        val d = MultiDispatcher(0, receiver())
        val e = IOException()
        d.reportResult(7, e); d.reportResult(6, null); d.reportResult(9, null); d.reportResult(11, null)
        assertEquals(listOf(listOf(Log.ERROR, "RESULT_IO_EXCEPTION", e), listOf(Log.ERROR, "RESULT_BASELINE_PROFILE_NOT_FOUND", null),
            listOf(Log.DEBUG, "", null), listOf(Log.DEBUG, "RESULT_DELETE_SKIP_FILE_SUCCESS", null)), log())
    }

    @Test
    fun contentBuilderBuildsPlatformContentInfo() {
        val clip = ClipData.newPlainText("l", "t")
        val link = Uri.parse("https://example.org/x")
        val d = MultiDispatcher(clip, ContentInfo.SOURCE_APP)
        d.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT); d.setLinkUri(link); d.setExtras(Bundle().apply { putInt("k", 5) })
        val info = d.build().holder.value as ContentInfo
        assertEquals(listOf(clip, ContentInfo.SOURCE_APP, ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, link, 5),
            listOf(info.clip, info.source, info.flags, info.linkUri, info.extras!!.getInt("k")))
        val content = MultiDispatcher(link, ClipDescription("l", arrayOf("image/png")), null).target as PlatformInputContent
        assertEquals(link, content.contentUri)
    }

    @Test
    fun streamSessionInstallsAndClearsTheSinkListener() {
        val session = object : SessionCore { override var listener: Any? = null; var changes = 0; override fun notifyChanged() { changes++ } }
        val handler = MultiDispatcher(7, MultiDispatcher(8, session))
        val sink = object : EventEmitter {}
        handler.startSession(null, sink)
        assertSame(sink, (session.listener as ContentInfoBuilderHolder).value)
        assertEquals(1, session.changes)
        handler.onCancel()
        assertNull(session.listener); assertEquals(2, session.changes)
    }

    @Test
    fun markCreatedSwapsStateAndThrowsWhenItWasCreating() {
        val d = MultiDispatcher(ConcurrentSequencer())
        val flow = d.target as StateMachine
        d.markCreated(); assertEquals(SequenceState.CREATED, flow.state)
        flow.state = SequenceState.CREATING
        assertThrows(NullPointerException::class.java) { d.markCreated() }
        assertEquals(SequenceState.CREATED, flow.state)
    }

    @Test
    fun removeListenerKeepsRetainedEntries() {
        val q = tasks.TaskQueue(); val kept = ListenerEntry(true); val plain = ListenerEntry(false)
        q.listeners += listOf(kept, plain)
        MultiDispatcher(0, q).removeListener(plain); MultiDispatcher(0, q).removeListener(kept)
        assertEquals(listOf(kept), q.listeners)
    }

    @Test
    fun kindConstructorDefaults() {
        assertSame(defaults.DefaultValue.INSTANCE, MultiDispatcher(3).target)
        assertEquals(listOf(store.SparseStore::class, java.util.concurrent.ConcurrentHashMap::class, LinkedHashMap::class),
            listOf(12, 14, 18).map { MultiDispatcher(it).target!!::class })
        assertEquals(9, (MultiDispatcher(21).target as CounterState).value)
        assertNull(MultiDispatcher(25).target)
        assertEquals(scheduling.DispatcherQueue.DEFAULT, (MultiDispatcher(0).target as pool.DispatcherImpl).queue)
    }
}
