package app.adapter

import analytics.*
import calls.ListenerId
import com.google.android.gms.internal.measurement.K1_2
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import concurrent.Completer
import context.TimeInfo
import core.*
import function.Mapper
import futures.ListFuture
import geolocator.*
import holder.ListenerSlot
import inject.InstanceProvider
import location.*
import logging.*
import org.junit.Assert.*
import org.junit.Test
import state.*
import support.ValueConsumer
import java.util.EnumMap

class DelegatingAdapterTest {
    @Test fun consentRecordGivesOneCodePerType() {
        val map = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        map[ConsentType.AD_STORAGE] = ConsentSource.MANIFEST
        val adapter = DelegatingAdapter(map)
        adapter.registerConsentEntry(ConsentType.AD_USER_DATA, 30)
        adapter.putConsent(ConsentType.AD_PERSONALIZATION, ConsentSource.TCF)
        assertEquals("12034", adapter.toString())
        assertEquals(1, map.size)
    }

    @Test fun consentCodes() {
        val adapter = DelegatingAdapter(26)
        for ((code, char) in listOf(-10 to '2', 0 to '1', -20 to '1', 30 to '3', -30 to '4', 7 to '0')) {
            adapter.registerConsentEntry(ConsentType.ANALYTICS_STORAGE, code)
            assertEquals("10${char}00", adapter.toString())
        }
    }

    @Test fun updateStateMovesOnFromInitial() {
        val adapter = DelegatingAdapter(3)
        assertSame(InitialState, adapter.getState())
        val running = ProgressState(2)
        adapter.updateState(running)
        assertSame(running, adapter.getState())
    }

    @Test fun stateLevelsAndTerminalStates() {
        val adapter = DelegatingAdapter(3)
        val three = ProgressState(3)
        adapter.updateState(three)
        adapter.updateState(ProgressState(2))
        adapter.updateState(ProgressState(3))
        assertSame(three, adapter.getState())
        adapter.updateState(ResettableState(4))
        val lower = ProgressState(1)
        adapter.updateState(lower)
        assertSame(lower, adapter.getState())
        val done = TerminalState(2)
        adapter.updateState(done)
        adapter.updateState(ResettableState(9))
        assertSame(done, adapter.getState())
    }

    @Test fun forwardsChannelResultsAndObservedValues() {
        val seen = ArrayList<Any?>()
        val result = DelegatingAdapter(4, replies(seen))
        result.sqlite("details", "disk full")
        result.success(7)
        DelegatingAdapter(9, ValueConsumer { seen.add(it) }).job("v")
        assertEquals(listOf(listOf("sqlite_error", "disk full", "details"), 7, "v"), seen)
        assertEquals(10, DelegatingAdapter(9, Mapper { (it as Int) * 2 }).apply(5).get())
    }

    @Test fun providerIsSetOnce() {
        val adapter = DelegatingAdapter(11, false)
        assertThrows(IllegalStateException::class.java) { adapter.get() }
        DelegatingAdapter.setDelegate(adapter, InstanceProvider { "first" })
        assertThrows(IllegalStateException::class.java) { DelegatingAdapter.setDelegate(adapter, InstanceProvider { "second" }) }
        assertEquals("first", adapter.get())
    }

    @Test fun contextHasServerOffsetAndCopiedFeatureParams() {
        val device = AndroidInfoProvider("Pixel", "Google", "mobile", "P8", "AP1", "Android", "15", "15.0", "arm64", 1, listOf("en"), "en-US", "UTC")
        val state = SdkState("us1", "token", "shop", "prod", PackageVersion("1.2"), "free", "2.0", "android",
            TimeProvider({ 1000L }, 250), true, NetworkInfoProvider("wifi"), device, UserInfoProvider(emptyMap()), TrackingConsentProvider("granted"), "b7")
        val adapter = DelegatingAdapter(21, state)
        assertEquals(emptyMap<Any, Any>(), adapter.getParams("rum"))
        val params = hashMapOf("view" to "home")
        adapter.putParams("rum", params)
        val context = adapter.getContext()
        params["view"] = "cart"
        assertEquals(TimeInfo(1_000_000_000, 1_250_000_000, 250_000_000, 250), context.time)
        assertEquals(mapOf("view" to "home"), context.featuresContext["rum"])
        assertEquals(mapOf("view" to "cart"), adapter.getParams("rum"))
        assertEquals(listOf("Pixel", "Google", "P8", "mobile"), context.deviceInfo.run { listOf(deviceName, deviceBrand, deviceModel, deviceType) })
    }

    @Test fun decodeBytesParsesJson() {
        val decoded = DelegatingAdapter(InternalLogger()).decodeBytes("""{"view":"home"}""".toByteArray())
        assertEquals("home", (decoded as JsonObject)["view"].asString)
    }

    @Test fun emptyBytesGiveNullSilentlyAndBadJsonIsLogged() {
        val logger = InternalLogger()
        val adapter = DelegatingAdapter(logger)
        assertNull(adapter.decodeBytes(ByteArray(0)))
        assertTrue(logger.logged.isEmpty())
        assertNull(adapter.decodeBytes("""{"view":""".toByteArray()))
        val entry = logger.logged.single()
        assertEquals(listOf(LogLevel.ERROR, LogTarget.USER), entry.take(2))
        assertTrue(entry[3] is JsonSyntaxException)
    }

    @Test fun logMessageGoesToTheLevelsChannel() {
        val log = AnalyticsLog()
        DelegatingAdapter(6, LogBridge(AnalyticsHost(log))).logMessage(2, "m", listOf("a"), true, false)
        assertEquals(listOf(listOf("m", "a")), log.serviceError.entries)
    }

    @Test fun logLevelsFlagsAndArgumentCounts() {
        val log = AnalyticsLog()
        val adapter = DelegatingAdapter(6, LogBridge(AnalyticsHost(log)))
        for ((level, service, client, channel) in listOf(
            Case(1, false, false, log.verbose), Case(2, false, false, log.internalError), Case(2, true, true, log.serviceError),
            Case(2, false, true, log.error), Case(3, false, false, log.info), Case(4, false, false, log.debug),
            Case(5, false, false, log.internalWarning), Case(5, true, true, log.serviceWarning), Case(5, false, true, log.warning),
            Case(0, false, false, log.info))) {
            adapter.logMessage(level, "m", emptyList<Any>(), service, client)
            assertEquals(listOf("m"), channel.entries.removeAt(0))
        }
        for (count in 2..4) adapter.logMessage(9, "m", (1..count).toList(), false, false)
        assertEquals(listOf(listOf("m", 1, 2), listOf("m", 1, 2, 3), listOf("m")), log.info.entries)
    }

    data class Case(val level: Int, val service: Boolean, val client: Boolean, val channel: LogChannel)

    @Test fun setResultAttachesTheCompleterOnce() {
        val future = ListFuture()
        val adapter = DelegatingAdapter(14, future)
        val completer = Completer()
        assertEquals("ListFuture[$adapter]", adapter.setResult(completer))
        assertSame(completer, future.completer)
        assertThrows(IllegalStateException::class.java) { adapter.setResult(Completer()) }
    }

    @Test fun otherLocationTypeClearsAndUnregistersTheKey() {
        val registry = ListenerRegistry()
        val key = ListenerId("listener", "LocationListener")
        registry.listeners.add(key)
        val registration = K1_2(true, ListenerSlot(key), registry)
        val manager = PositionManager(LocationClient(LocationService(), null), null, null, null, LocationRecorder())
        DelegatingAdapter(12, LocationCallbackHolder(registration)).onLocationResult(LocationListener(manager, null))
        assertFalse(registration.a)
        assertTrue(registry.listeners.isEmpty())
    }
}
