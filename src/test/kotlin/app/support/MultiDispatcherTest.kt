/*
 * Drives MultiDispatcher, which wraps a target chosen by constructor argument or kind number and
 * offers adapter methods that forward to or reshape that target. Robolectric supplies framework
 * behaviour. The nested Codec shadow replaces two MediaCodec methods so their arguments land in a
 * shared list. Tests cover image callbacks, layout spaces, codec buffers, binder calls,
 * install-referrer results, migration grouping, profile-installer logging, content building,
 * stream sessions, sequencing state, listener removal and default targets.
 */
package app.support

import android.content.*
import android.media.*
import android.net.Uri
import android.os.*
import android.view.*
import androidx.profileinstaller.ProfileInstallReceiver
import atomic.StateMachine
import com.google.android.gms.internal.measurement.K1_2
import events.*
import imageinfo.ImageInfo
import imaging.*
import migration.Migration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import recycler.*
import referrer.ReferrerClient
import sequence.*
import state.*
import wrappers.ContentInfoBuilderHolder

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MultiDispatcherTest.Codec::class])
class MultiDispatcherTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A 64×48 image whose info carries the given timestamp, so frames can be told apart.
     */
    private fun image(ts: Long) = object : ImageProxy {
        override fun getWidth() = 64
        override fun getHeight() = 48
        override fun getImageInfo() = ImageInfo(TimestampHolder(null, camera.CameraTimestamps.DEFAULT, ts))
    }

    @Test
    fun imageReader() {
        val reader = K1_2(64, 48, 35, 2); val d = MultiDispatcher(0, reader)
        val seen = ArrayList<Any>()
        // The executor runs each callback inline, and the callback records the dispatcher it is
        // given.
        d.addCallback({ seen += it }, { it.run() })
        reader.onImage(image(10)); reader.onImage(image(20))
        // first() yields the oldest frame (timestamp 10) and acquireLatestImage the newest (20).
        val got = d.first()!!
        assertEquals("64 48 10 20", "${got.getWidth()} ${got.getHeight()} ${got.getImageInfo().timestamp} ${d.acquireLatestImage()!!.getImageInfo().timestamp}")
        d.releaseBuffers(); reader.onImage(image(30))
        // Three frames arrived but the callback is recorded twice, both times with the dispatcher
        // itself.
        assertEquals(listOf(d, d), seen)
    }

    @Test
    fun layoutSpaces() {
        val child = View(app).apply { layout(20, 0, 100, 10) }
        child.layoutParams = ExtendedLayoutParams(80, 10).apply { leftMargin = 8; rightMargin = 8; decorInsets.set(4, 0, 4, 0) }
        val d = MultiDispatcher(0, RecyclerLayout(1080, 12, 16, listOf(child)))
        // Left space is the child's left minus margin and decor, 20 − 8 − 4 = 8. Right space adds
        // them, 100 + 8 + 4 = 112. remainingPixels is 1080 − 16 = 1064.
        assertEquals(listOf(1064, 12, 112, 8, child), listOf(d.remainingPixels, d.parentStart, d.getRightSpace(child), d.getLeftSpace(child), d.getChildAt(0)))
    }

    @Implements(MediaCodec::class)
    class Codec : ShadowMediaCodec() {
        @Implementation
        protected fun native_queueSecureInputBuffer(i: Int, o: Int, c: MediaCodec.CryptoInfo, ts: Long, f: Int) { calls += "$i $ts $f ${c.numSubSamples}" }
        @Implementation
        protected fun setParameters(keys: Array<String>, values: Array<Any>) { calls += "${keys[0]} ${values[0]}" }
        companion object { val calls = ArrayList<String>() }
    }

    @Test
    fun codecBuffersAndParams() {
        // A raw-audio decoder with 16-byte buffers that copies input to output, so queued bytes
        // come out unchanged.
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(16, 16) { i, o -> o.put(i) })
        val codec = MediaCodec.createDecoderByType("audio/raw")
        codec.configure(MediaFormat.createAudioFormat("audio/raw", 8000, 1), null, null, 0)
        codec.start()
        val d = MultiDispatcher(0, codec)
        // The index, size 3 and time 99 are forwarded, then read back from the output as size 3 at
        // 99.
        d.queueBuffer(codec.dequeueInputBuffer(0), 3, 99L, 0)
        val info = MediaCodec.BufferInfo()
        repeat(2) { codec.dequeueOutputBuffer(info, 0) }
        assertEquals("3 99", "${info.size} ${info.presentationTimeUs}")
        d.queueSecureBuffer(1, crypto.CryptoBuffer(MediaCodec.CryptoInfo().apply { numSubSamples = 2 }), 7L, 1)
        d.setParameters(Bundle().apply { putInt("video-bitrate", 500) })
        // The secure call is recorded as index, time, flags and subsample count: 1 7 1 2. The
        // bundle arrives as parallel key and value arrays.
        assertEquals(listOf("1 7 1 2", "video-bitrate 500"), Codec.calls)
    }

    @Test
    fun kind22AgainstOthers() {
        val runs = ArrayList<Int>()
        // completeVoid runs the PendingTask for kind 3 only.
        for (kind in listOf(3, 22)) MultiDispatcher(kind, pending.PendingTask { runs += kind }).completeVoid(null)
        // onFailure closes the holder for kind 22 only.
        val closed = listOf(3, 22).map { ClosableHolder().apply { MultiDispatcher(it, this).onFailure(Exception()) }.closed }
        assertEquals(listOf(listOf(3), listOf(false, true)), listOf(runs, closed))
    }

    /**
     * Checks the interface token and records the code, the flags, the callback's completion and
     * the following parcel fields. It then writes SecurityException into the reply when a reply
     * exists.
     */
    private class Peer : Binder() {
        val got = ArrayList<Any?>()
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface("svc")
            val cb = data.readStrongBinder()
            got.addAll(listOf(code, flags, (cb as? services.ResultBinder)?.completion ?: (cb as binder.CallbackStub).completion, data.readInt(), data.readString()))
            // Code 2 carries a second binder, null here, where other codes carry an int.
            got.add(if (code == 2) data.readStrongBinder() else data.readInt())
            reply?.writeException(SecurityException())
            return true
        }
    }

    @Test
    fun acceptKind6AndOthers() {
        val peer = Peer(); val done = completion.CompletionSource()
        // Kind 6 sends code 2 one-way with the request string. No reply parcel is read, so no
        // exception reaches the caller.
        MultiDispatcher(6, services.ServiceRequest("req")).accept(services.ServiceClient(services.ServiceProxy(peer, "svc")), done)
        val call = MultiDispatcher(0, config.ServiceConfig("cfg", 4))
        val client = remote.RemoteService(remote.RemoteServiceProxy(peer, "svc"))
        // Kind 0 sends code 1 and waits for the reply, so the SecurityException written there is
        // rethrown.
        assertThrows(SecurityException::class.java) { call.accept(client, done) }
        // Six entries per call: code, flags, completion, an int read as 1, the string, and the
        // extra field.
        assertEquals(listOf(2, IBinder.FLAG_ONEWAY, done, 1, "req", null, 1, 0, done, 1, "cfg", 4), peer.got)
    }

    private val prefs get() = app.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)

    private fun referrer(code: Int, url: String?) = ReferrerClient(app).let {
        // Each run clears the preferences and re-initialises the app context. The unbind count is
        // not reset and grows across runs.
        appcontext.AppContextHolder.initialize(app); prefs.edit().clear().commit()
        it.service = url?.let { u -> Bundle().apply { putString("install_referrer", u) } }
        it.serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(n: ComponentName?, b: IBinder?) {}
            override fun onServiceDisconnected(n: ComponentName?) {}
        }
        // Binds first so that finishing setup has a connection to unbind.
        app.bindService(Intent().setClassName(app, "R"), it.serviceConnection!!, 1)
        MultiDispatcher(it, CounterState(0)).onInstallReferrerSetupFinished(code)
        // Returns clientState, unbound connections so far, the stored referrer and the updated
        // flag.
        listOf(it.clientState, Shadows.shadowOf(app).unboundServiceConnections.size, prefs.getString("install_referrer", null), prefs.getBoolean("is_referrer_updated", false))
    }

    @Test
    fun referrerTokensAndResponseCodes() {
        // state, unbinds so far, referrer, flag
        assertEquals(listOf(3, 1, "a=facebook", true), referrer(0, "a=facebook"))
        // The first two referrers are stored and the third is not, though the flag is still set.
        // Code 2 sets the flag without storing. Code 1 and a missing bundle leave it false. Every
        // run ends in state 3 and unbinds once.
        assertEquals(listOf(3, 2, "a=fb1", true), referrer(0, "a=fb1"))
        assertEquals(listOf(3, 3, null, true), referrer(0, "a=google"))
        assertEquals(listOf(3, 4, null, true), referrer(2, "a=fb"))
        assertEquals(listOf(3, 5, null, false), referrer(1, "a=fb"))
        assertEquals(listOf(3, 6, null, false), referrer(0, null))
    }

    @Test
    fun migrationGroupingAndOverriding() {
        // Keyed by start then end version: 1→3, 1→2, 2→3 and a second 1→2.
        val d = MultiDispatcher(18); val m = listOf(Migration(1, 3), Migration(1, 2), Migration(2, 3), Migration(1, 2))
        d.addMigrations(*m.toTypedArray())
        // The later 1→2 replaces the earlier one in the inner map, and the replacement is logged
        // under tag ROOM.
        assertEquals(mapOf(1 to mapOf(2 to m[3], 3 to m[0]), 2 to mapOf(3 to m[2])).toString(), d.target.toString())
        assertEquals(listOf("Overriding migration ${m[1]} with ${m[3]}"), ShadowLog.getLogsForTag("ROOM").map { it.msg })
    }

    @Test
    fun featureLogger() {
        val rum = features.NebulaFeatureLogger(); val e = Exception(); val d = MultiDispatcher(13, sdk.NebulaLoggerProvider { if (it == "rum") rum else null })
        // logInfo records a LogEvent with no throwable; logError records an ErrorEvent carrying
        // it.
        d.logInfo("up"); d.logError("down", e)
        assertEquals(listOf(LogEvent("up", null), ErrorEvent("down", e)), rum.events)
    }

    @Test
    fun resultCodeNamesAndErrorLevels() {
        val r = ProfileInstallReceiver().apply { pendingResult = BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0) }
        val d = MultiDispatcher(0, r); val e = Exception()
        // Code 7 with an exception logs at priority 6, the others at 3. Code 9 logs an empty name,
        // and logCompressedProfile logs its own diagnostic name.
        d.reportResult(7, e); d.reportResult(9, null); d.reportResult(1, null); d.logCompressedProfile()
        assertEquals(1, r.resultCode)
        assertEquals(listOf("6 RESULT_IO_EXCEPTION $e", "3  null", "3 RESULT_INSTALL_SUCCESS null",
            "3 DIAGNOSTIC_PROFILE_IS_COMPRESSED null"), ShadowLog.getLogsForTag("ProfileInstaller").map { "${it.type} ${it.msg} ${it.throwable}" })
    }

    @Test
    fun contentBuilder() {
        val clip = ClipData.newPlainText("l", "t"); val link = Uri.parse("a:b"); val extras = Bundle()
        // Builder over the clip with source 1; build wraps a platform ContentInfo in a holder.
        val d = MultiDispatcher(clip, 1)
        d.setFlags(1); d.setLinkUri(link); d.setExtras(extras)
        val info = d.build().holder.value as ContentInfo
        assertEquals(listOf(clip, 1, 1, link, extras), listOf(info.clip, info.source, info.flags, info.linkUri, info.extras))
    }

    @Test
    fun streamSession() {
        val seen = ArrayList<Any?>()
        val session = object : session.SessionCore { override var listener: Any? = null; override fun notifyChanged() { seen += listener } }
        val h = MultiDispatcher(7, MultiDispatcher(8, session)); val sink = object : stream.EventEmitter {}
        // Kind 7 over kind 8 sets the session's listener to a holder of the sink, then clears it
        // on cancel, notifying after each change.
        h.startSession(null, sink); h.onCancel()
        assertEquals(listOf(sink, null), seen.map { (it as ContentInfoBuilderHolder?)?.value })
    }

    @Test
    fun markCreated() {
        val d = MultiDispatcher(ConcurrentSequencer()); val flow = d.target as StateMachine
        // markCreated moves the state to CREATED. Called again from CREATING, it throws
        // NullPointerException, yet the state afterwards reads CREATED.
        d.markCreated(); val after = flow.state; flow.state = SequenceState.CREATING
        assertThrows(NullPointerException::class.java) { d.markCreated() }
        assertEquals(listOf(SequenceState.CREATED, SequenceState.CREATED), listOf(after, flow.state))
    }

    @Test
    fun retainedListeners() {
        val kept = ListenerEntry(true); val plain = ListenerEntry(false)
        val q = tasks.TaskQueue().apply { listeners += listOf(kept, plain) }
        // The entry built with true stays in the list; the one built with false is removed.
        MultiDispatcher(0, q).removeListener(plain); MultiDispatcher(0, q).removeListener(kept)
        assertEquals(listOf(kept), q.listeners)
    }

    @Test
    fun kindConstructorDefaults() {
        // Kinds 3, 12, 14, 21 and 0 create a default target of the named class; kind 25 leaves it
        // null.
        assertEquals(listOf("DefaultValue", "SparseStore", "ConcurrentHashMap", "CounterState", "DispatcherImpl"),
            listOf(3, 12, 14, 21, 0).map { MultiDispatcher(it).target!!.javaClass.simpleName })
        assertNull(MultiDispatcher(25).target)
    }
}
