/*
 * Robolectric tests that build DispatchHolder from different arguments, each checking one
 * behaviour. These cover dialog URIs, camera feature-group resolution, binder requests, XML
 * manifest parsing, decorated child bounds, ContentInfo wrapping, and equality that mirrors
 * ResolutionDetails.
 */
package app.channel

import android.content.ClipData
import android.graphics.Rect
import android.net.Uri
import android.os.*
import android.util.Size
import android.view.*
import android.view.ContentInfo.*
import binding.*
import camerainfo.*
import connection.*
import core.*
import datasource.*
import feature.*
import features.FeatureType.*
import layout.*
import manifest.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import parsing.*
import resolution.*
import sdk.*
import service.*
import session.*
import task.*
import java.io.*

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class DispatchHolderAndroidTest {
    @Test
    fun dialogUri() {
        val h = DispatchHolder("context_choose", Bundle().apply { putString("a", "1") })
        // Bundle entries become query parameters; with a null bundle the share path includes the
        // graph version from AppContextHolder.
        assertEquals("https://fb.gg/dialog/context_choose?a=1", h.payload.toString())
        assertEquals("https://m.facebook.com/${AppContextHolder.graphVersion()}/dialog/share",
            DispatchHolder("share", null).payload.toString())
    }

    private val a = CameraFeature(FPS_RANGE); private val b = CameraFeature(DYNAMIC_RANGE); private val c = CameraFeature(FPS_RANGE)
    // Resolves the wanted features in the given order and returns the chosen group's features, or
    // null when the result is not a SupportedResult.
    private fun resolve(cam: CameraDetails, vararg f: CameraFeature, req: List<CameraFeature> = listOf()) =
        (DispatchHolder(0, cam).resolveFeatureGroup(SessionConfig(listOf(), req), arrayListOf(*f), 0, listOf())
            as? SupportedResult)?.group?.features

    @Test
    fun resolveFeatureGroup() {
        assertEquals(listOf(a, b), resolve(CameraDetails(setOf(a, b), listOf(setOf(a, b))), a, b))
    }

    @Test
    fun featureGroupPriorityAndDuplicateTypes() {
        // With only single-feature groups, the first wanted feature a is kept and b is dropped.
        assertEquals(listOf(a), resolve(CameraDetails(setOf(a, b), listOf(setOf(b), setOf(a))), a, b))
        // The camera does not support a, so the result falls back to the group holding b alone.
        assertEquals(listOf(b), resolve(CameraDetails(setOf(b), listOf(setOf(a, b), setOf(b))), a, b))
        // a and c share the FPS_RANGE type, so the required c wins and a is left out.
        assertEquals(listOf(c), resolve(CameraDetails(setOf(a, c), listOf(setOf(a, c), setOf(c))), a, req = listOf(c)))
        // An unavailable camera yields no supported result.
        assertNull(resolve(CameraDetails(setOf(a), listOf(setOf(a)), available = false), a))
    }

    // A fake binder that checks the interface token and records the code, the flags, an optional
    // callback binder, then the int and the string.
    class Svc(val cb: Boolean) : Binder() {
        val seen = ArrayList<Any?>()
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface("s")
            return seen.addAll(listOfNotNull(code, flags, if (cb) data.readStrongBinder() else null, data.readInt(), data.readString()))
        }
    }

    @Test
    fun acceptKind3AndOthers() {
        var svc = Svc(false); val done = CompletionSource()
        DispatchHolder(3, RequestData("r")).accept(ConnectionClient(ConnectionProxy(svc, "s")), done)
        // Kind 3 sends transaction 1 one-way with 1 and the request string, and completes the
        // source itself.
        assertEquals(listOf(1, IBinder.FLAG_ONEWAY, 1, "r", true), svc.seen + done.isComplete)
        svc = Svc(true)
        DispatchHolder(ServiceApi(), ServiceConfig("c")).accept(ServiceClient(ServiceProxy(svc, "s")), done)
        // The ServiceApi form instead sends the source inside a BinderStub.
        assertSame(done, (svc.seen.removeAt(2) as BinderStub).source)
        assertEquals(listOf(1, IBinder.FLAG_ONEWAY, 1, "c"), svc.seen)
    }

    private fun parse(input: InputStream) =
        DispatchHolder(13).parseXml(Uri.parse("https://x/m"), SourceInputStream(input)) as StreamManifest

    @Test
    fun parseXml() {
        val m = parse("<MPD><P/></MPD>".byteInputStream())
        assertEquals("https://x/m" to "MPD", m.baseUri to m.rootTag)
    }

    @Test
    fun xmlErrorMapping() {
        // Malformed XML surfaces as ParseFailure wrapping the parser exception, while an
        // IOException from the stream is rethrown as the same object.
        val bad = assertThrows(ParseFailure::class.java) { parse("<MPD><a></MPD>".byteInputStream()) }
        assertTrue(bad.cause is org.xmlpull.v1.XmlPullParserException)
        val io = IOException()
        assertSame(io, assertThrows(IOException::class.java) { parse(object : InputStream() { override fun read() = throw io }) })
    }

    @Test
    fun layoutDecorations() {
        val view = View(RuntimeEnvironment.getApplication())
        view.layoutParams = ExtendedLayoutParams(1, 1).apply { topMargin = 8; bottomMargin = 8; insets.set(0, 4, 0, 4) }
        view.layout(0, 100, 10, 500)
        val h = DispatchHolder(0, RecyclerLayout(1080, 16, 24, listOf(view)))
        // Decorated edges add the inset and the margin: top 100 - 4 - 8 = 88 and bottom 500 + 4 +
        // 8 = 512.
        assertEquals(listOf(1056, 16, view, 88, 512),
            listOf(h.remaining, h.count, h.getChildAt(0), h.getDecoratedTop(view), h.getDecoratedBottom(view)))
    }

    @Test
    fun contentInfo() {
        val clip = ClipData.newPlainText("l", "t")
        val info = ContentInfo.Builder(clip, SOURCE_APP).setFlags(1).build()
        val h = DispatchHolder(info)
        assertEquals(listOf(clip, 1, SOURCE_APP, info, "ContentInfoCompat{$info}"),
            listOf(h.getClip(), h.getFlags2(), h.getSource2(), h.getContentInfo(), h.toString()))
    }

    @Test
    fun resolutionDetails() {
        val d = ResolutionDetails(Size(4, 3), Rect(0, 0, 4, 3), 90)
        val h = DispatchHolder(Size(4, 3), Rect(0, 0, 4, 3), 90)
        assertEquals(listOf(d.hashCode(), d.toString()), listOf(h.hashCode(), h.toString()))
        // Equality needs the same size, crop rect and rotation, and the holder never equals a
        // ResolutionDetails, even with matching hash and text.
        assertEquals(listOf(true, true, false, false),
            listOf(h == h, h == DispatchHolder(Size(4, 3), Rect(0, 0, 4, 3), 90), h == DispatchHolder(Size(4, 3), Rect(0, 0, 4, 3), 0), h.equals(d)))
    }
}
