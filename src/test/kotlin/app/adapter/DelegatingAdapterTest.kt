/*
 * JVM tests of DelegatingAdapter built from plain values. They cover consent strings, state
 * precedence, forwarding to results, consumers and mappers, one-time setters, time and feature
 * context, JSON decoding, log routing and location-listener cleanup. The replies helper at the end
 * records every MethodChannel reply in a list, and call builds a MethodCall with no arguments.
 */
package app.adapter

import analytics.*
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import calls.*
import com.google.android.gms.internal.measurement.K1_2
import com.google.gson.*
import concurrent.*
import context.*
import core.*
import futures.*
import geolocator.*
import holder.*
import location.*
import logging.*
import org.junit.Assert.*
import org.junit.Test
import state.*
import java.util.EnumMap

class DelegatingAdapterTest {
    @Test fun consentRecordAndCodes() {
        assertEquals("10000", DelegatingAdapter(26).toString())
        val map = EnumMap(mapOf(ConsentType.AD_STORAGE to ConsentSource.MANIFEST))
        val a = DelegatingAdapter(map)
        a.putConsent(ConsentType.AD_PERSONALIZATION, ConsentSource.TCF)
        for ((code, c) in listOf(-10 to '2', 0 to '1', -20 to '1', 30 to '3', -30 to '4', 7 to '0')) {
            a.registerConsentEntry(ConsentType.AD_USER_DATA, code)
            // Only the fourth character follows the AD_USER_DATA code: -10 gives 2, 0 and -20 give
            // 1, 30 gives 3, -30 gives 4, and 7 gives 0. The map passed in keeps its single entry
            // throughout.
            assertEquals("120${c}4" to 1, a.toString() to map.size)
        }
    }

    @Test fun stateLevelsAndTerminalStates() {
        val a = DelegatingAdapter(3)
        val updates = listOf(ProgressState(3), ProgressState(2), ProgressState(3), ResettableState(4), ProgressState(1),
            TerminalState(2), ResettableState(9), ProgressState(9))
        val kept = updates.map { a.updateState(it); updates.indexOf(a.getState()) }
        // ProgressState(2) does not replace ProgressState(3), but ResettableState(4) and then
        // ProgressState(1) each do. Once TerminalState(2) is set, neither ResettableState(9) nor
        // ProgressState(9) replaces it.
        assertEquals(listOf(0, 0, 0, 3, 4, 5, 5, 5), kept)
    }

    @Test fun forwardsResultsAndValues() {
        val seen = ArrayList<Any?>()
        DelegatingAdapter(4, replies(seen)).run { sqlite("d", "m"); success(7) }
        DelegatingAdapter(9, support.ValueConsumer { seen.add(it) }).job("v")
        // sqlite("d", "m") becomes error sqlite_error with message m and details d, the two
        // arguments reversed.
        assertEquals(listOf(listOf("sqlite_error", "m", "d"), 7, "v"), seen)
        assertEquals(10, DelegatingAdapter(9, function.Mapper { (it as Int) * 2 }).apply(5).get())
    }

    @Test fun providerSetOnce() {
        val a = DelegatingAdapter(11, false)
        assertThrows(IllegalStateException::class.java) { a.get() }
        DelegatingAdapter.setDelegate(a, { "first" })
        // get throws until a delegate is set, and a second setDelegate throws and leaves the first
        // in place.
        assertThrows(IllegalStateException::class.java) { DelegatingAdapter.setDelegate(a, { "second" }) }
        assertEquals("first", a.get())
    }

    @Test fun featureParamsAndContext() {
        val a = DelegatingAdapter(21, SdkState(timeProvider = TimeProvider({ 1000L }, 250)))
        assertEquals(emptyMap<Any, Any>(), a.getParams("rum"))
        val params = hashMapOf("view" to "home")
        a.putParams("rum", params)
        val context = a.getContext()
        params["view"] = "cart"
        // A clock of 1000 with offset 250 comes out in nanoseconds: 1_000_000_000, 1_250_000_000
        // and an offset of 250_000_000, then the raw 250.
        assertEquals(TimeInfo(1_000_000_000, 1_250_000_000, 250_000_000, 250), context.time)
        // getContext copied the params, so changing view to cart afterwards does not show.
        assertEquals(mapOf("view" to "home"), context.featuresContext["rum"])
    }

    @Test fun decodeBytes() {
        val logger = InternalLogger()
        val a = DelegatingAdapter(logger)
        val json = a.decodeBytes("""{"v":1}""".toByteArray()) as JsonObject
        assertEquals(listOf(1, null, 0, null), listOf(json["v"].asInt, a.decodeBytes(ByteArray(0)), logger.logged.size, a.decodeBytes("{".toByteArray())))
        val e = logger.logged.single()
        // Empty input gives null without logging. Only the malformed input logs, as an ERROR for
        // LogTarget.USER carrying the JsonSyntaxException.
        assertEquals(listOf(LogLevel.ERROR, LogTarget.USER, true), listOf(e[0], e[1], e[3] is JsonSyntaxException))
    }

    @Test fun logLevelsFlagsAndArgCounts() {
        val log = AnalyticsLog()
        val a = DelegatingAdapter(6, LogBridge(AnalyticsHost(log)))
        for ((how, channel) in listOf("1--" to log.verbose, "2--" to log.internalError, "2sc" to log.serviceError, "2-c" to log.error,
            "3--" to log.info, "4--" to log.debug, "5--" to log.internalWarning, "5sc" to log.serviceWarning, "5-c" to log.warning)) {
            a.logMessage(how[0] - '0', "m", emptyList<Any>(), how[1] == 's', how[2] == 'c')
            assertEquals(listOf("m"), channel.entries.removeAt(0))
        }
        for (count in 2..4) a.logMessage(9, "m", (1..count).toList(), false, false)
        // The unknown level 9 goes to info. Two or three arguments are appended to the message,
        // while four leave just m.
        assertEquals(listOf(listOf("m", 1, 2), listOf("m", 1, 2, 3), listOf("m")), log.info.entries)
    }

    @Test fun setResultOnce() {
        val (future, completer) = ListFuture() to Completer()
        val a = DelegatingAdapter(14, future)
        assertEquals("ListFuture[$a]", a.setResult(completer))
        assertSame(completer, future.completer)
        assertThrows(IllegalStateException::class.java) { a.setResult(Completer()) }
    }

    @Test fun otherLocationTypeUnregisters() {
        val registry = ListenerRegistry()
        registry.listeners.add(ListenerId("l", "t"))
        val registration = K1_2(true, ListenerSlot(ListenerId("l", "t")), registry)
        val listener = LocationListener(PositionManager(LocationClient(LocationService(), null), null, null, null, LocationRecorder()), null)
        DelegatingAdapter(12, LocationCallbackHolder(registration)).onLocationResult(listener)
        // Delivering through kind 12 removes the listener's id from the registry.
        assertEquals(false to 0, registration.a to registry.listeners.size)
    }
}

fun replies(seen: MutableList<Any?>) = object : MethodChannel.Result {
    override fun success(r: Any?) { seen.add(r) }
    override fun error(c: String, m: String?, d: Any?) { seen.add(listOf(c, m, d)) }
    override fun notImplemented() { seen.add("notImplemented") }
}

fun call(method: String) = MethodCall(method, null)
