/*
 * Exercises DispatchHolder, whose constructors choose a payload by argument type or kind number
 * and whose methods act on that payload. Covered areas are header collection, camera use-case
 * checks, video event channels, UPC-A encoding, image planes, cache lookup, session fan-out, and
 * thread-pool or Field payloads. Each test builds a fresh holder and calls one method. It then
 * checks the result, or casts the payload to the type that constructor is expected to store and
 * reads it back.
 */
package app.channel

import android.media.Image
import app.support.MultiDispatcher
import com.google.zxing.BarcodeFormat.*
import bridge.*
import cache.*
import collect.*
import core.*
import feature.*
import features.FeatureType.*
import features.*
import groups.UseCaseKind.VIDEO_CAPTURE
import com.google.zxing.common.BitMatrix
import messaging.*
import org.junit.Assert.*
import org.junit.Test
import serialization.*
import sessions.*
import stabilization.StabilizationMode.*
import threading.*
import java.nio.ByteBuffer
import java.util.concurrent.*

class DispatchHolderTest {
    // Casts through the payload to the header map and builds each CollectionBuilder, so tests
    // compare plain maps of lists. A holder built for any other payload makes the cast throw
    // ClassCastException.
    private fun headers(h: DispatchHolder) =
        ((h.payload as MultiDispatcher).target as Map<String, CollectionBuilder>).mapValues { it.value.build() }

    @Test
    fun userAgentConstructorAddsHeaders() {
        // With a session, User-Agent, CSeq (the number as text) and Session are added. With null
        // the Session header is left out, and the key order shows User-Agent is added before CSeq.
        assertEquals(mapOf("User-Agent" to listOf("ua"), "CSeq" to listOf("3"), "Session" to listOf("s")),
            headers(DispatchHolder("ua", "s", 3)))
        assertEquals(listOf("User-Agent", "CSeq"), headers(DispatchHolder("ua", null, 3)).keys.toList())
    }

    @Test
    fun headersTrimmedCanonicalisedGroupedParsed() {
        val h = DispatchHolder(6)
        // Name and value are trimmed of spaces and tabs. The name is matched without regard to
        // case and stored in its canonical spelling, so " cseq\t" with "  7 " becomes CSeq = 7.
        h.addHeader(" cseq\t", "  7 ")
        // Each line splits at its first colon only, so X-A keeps "a:b". A line with no colon is
        // dropped. Repeated names in any case gather their values in order under one key: CSeq
        // gets 7 then 8, and Via gets 1 then 2.
        h.addHeaders(listOf("CSEQ: 8", "X-A:a:b", "no colon", "Via:  1", "via:2"))
        assertEquals(mapOf("CSeq" to listOf("7", "8"), "X-A" to listOf("a:b"), "Via" to listOf("1", "2")), headers(h))
    }

    private val p = PreviewUseCase(); private val s = StillCapture(); private val an = AnalysisUseCase(); private val v = CameraUseCase(VIDEO_CAPTURE)
    // Required-use-case text expected for features that accept any of these three use cases.
    private val any3 = "PREVIEW or VIDEO_CAPTURE or IMAGE_ANALYSIS"
    // Gives the required text when no use case in u satisfies f, and null when f is satisfied.
    private fun m(f: CameraFeature, vararg u: CameraUseCase) = DispatchHolder.findMissingUseCase(f, u.toList())?.requiredUseCases

    @Test
    fun findMissingUseCase() {
        val fps = CameraFeature(FPS_RANGE)
        val e = DispatchHolder.findMissingUseCase(fps, listOf(s))!!
        // FPS_RANGE with only a still capture is unmet; the error carries both the text and the
        // same feature object.
        assertEquals(any3 to fps, e.requiredUseCases to e.feature)
    }

    @Test
    fun eachFeatureTypeNeeds() {
        val f = ::CameraFeature; val st = ::StabilizationFeature
        // Read by position. IMAGE_FORMAT needs IMAGE_CAPTURE even with preview and video present.
        // DYNAMIC_RANGE fails with analysis alone but passes with video. FPS_RANGE accepts
        // analysis. PREVIEW stabilization fails with still capture but passes with analysis. ON
        // stabilization and RECORDING_QUALITY need VIDEO_CAPTURE. OFF passes even with no use
        // cases.
        assertEquals(listOf("IMAGE_CAPTURE", "PREVIEW or VIDEO_CAPTURE", null, null, any3, null, "VIDEO_CAPTURE", null, "VIDEO_CAPTURE"),
            listOf(m(f(IMAGE_FORMAT), p, v), m(f(DYNAMIC_RANGE), an), m(f(DYNAMIC_RANGE), v), m(f(FPS_RANGE), an),
                m(st(PREVIEW), s), m(st(PREVIEW), an), m(st(ON), p), m(st(OFF)), m(f(RECORDING_QUALITY), p, an)))
    }

    // Rests on MultiDispatcher kinds 7/8.
    @Test
    fun registerVideoEvents() {
        val t = MessageTransport()
        val sink = DispatchHolder.registerVideoEvents(t, "cam1").payload as QueuedSink
        // Base channel name. A non-empty id is appended after a dot, while an empty id registers
        // the bare name, as the last two lines check.
        val name = "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
        val hd = (t.handlerFor("$name.cam1") as ChannelHandle).streamHandler!!
        // Starting a session gives the returned QueuedSink a listener, and onCancel removes it
        // again.
        hd.startSession(null, null)
        assertNotNull(sink.listener)
        hd.onCancel()
        assertNull(sink.listener)
        DispatchHolder.registerVideoEvents(t, "")
        assertNotNull(t.handlerFor(name))
    }

    @Test
    fun encodeUpcAAsEan13() {
        val grid = DispatchHolder(18).encodeUpcAAsEan13("12345678901", UPC_A, null) as BitMatrix
        // 95 modules and a 9-module margin split 4 / 5: the start guard 101, then "1" as 0011001 (odd parity after a zero).
        assertEquals(listOf(104, true, false, true, false, true), listOf(grid.width, grid[4, 0], grid[5, 0], grid[6, 0], grid[7, 0], grid[9, 0]))
        // A non-digit among the 11 characters is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { DispatchHolder(18).encodeUpcAAsEan13("1234567890a", UPC_A, null) }
    }

    @Test
    fun onlyUpcAIsEncoded() {
        // Any format but UPC_A is refused, and the message names the format by its enum name.
        assertEquals("Can only encode UPC-A, but got EAN_13",
            assertThrows(IllegalArgumentException::class.java) { DispatchHolder(18).encodeUpcAAsEan13("1", EAN_13, null) }.message)
    }

    @Test
    fun imagePlaneAndCloseSilently() {
        val buf = ByteBuffer.allocate(4)
        // The accessors ending in 2 return the plane's buffer, pixel stride and row stride
        // unchanged.
        val h = DispatchHolder(0, object : Image.Plane() {
            override fun getRowStride() = 64; override fun getPixelStride() = 2; override fun getBuffer() = buf
        })
        assertEquals(listOf(buf, 2, 64), listOf(h.getBuffer2(), h.getPixelStride2(), h.getRowStride2()))
        var closed = false
        // closeSilently with a null argument still closes the wrapped ClosableImage.
        DispatchHolder(0, object : ClosableImage { override fun close() { closed = true } }).closeSilently(null)
        assertTrue(closed)
    }

    @Test
    fun lookup() {
        // Kind 2 stores a ConcurrentHashMap from descriptor to an inner map. lookup reads the
        // inner map by key, and an unknown descriptor gives null.
        val h = DispatchHolder(2); val d = FieldDescriptor(); val k = CacheKey()
        (h.payload as ConcurrentHashMap<Any, Any>)[d] = mapOf(k to "v")
        assertEquals("v", h.lookup(d, k))
        assertNull(h.lookup(FieldDescriptor(), k))
    }

    @Test
    fun applySessionReachesFirstTwo() {
        val calls = ArrayList<String>()
        val ls = Array<SessionListener>(3) { i ->
            object : SessionListener { override fun applySession(sessionId: String, host: Boolean) { calls += "$i$sessionId" } }
        }
        // Three listeners are passed, yet only indices 0 and 1 are called, in order, with the
        // session id.
        DispatchHolder(0, ls).applySession("s", true)
        assertEquals(listOf("0s", "1s"), calls)
    }

    private class Box { private val x = 7 }

    @Test
    fun threadPoolAndFieldConstructors() {
        // Worker names come from the given factory with a counter starting at 1. The pool is shut
        // down so its thread ends with the test.
        val pool = DispatchHolder(WorkerThreadFactory("w")).payload as ThreadPoolExecutor
        assertEquals("w-1", pool.submit(Callable { Thread.currentThread().name }).get())
        pool.shutdown()
        // The Field is stored as the payload and reads 7 from a new Box.
        assertEquals(7, (DispatchHolder(Box::class.java.getDeclaredField("x")).payload as java.lang.reflect.Field).get(Box()))
    }
}
