/*
 * Robolectric tests that give DelegatingAdapter platform objects and check what it passes on:
 * activity results to a fragment, binder transactions to fake services, analytics events through
 * the main looper, errors to the log, window-layout listeners, location results and connectivity
 * replies.
 */
package app.adapter

import analytics.*
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import android.os.*
import androidx.fragment.app.*
import com.google.android.gms.location.LocationResult
import feature.ApiFeature
import geolocator.*
import location.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import task.TaskResultSource
import java.util.function.Consumer

@RunWith(RobolectricTestRunner::class)
class DelegatingAdapterAndroidTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Returns the only transaction the fake proxy recorded, failing on none or several, and
     * rewinds its parcel so the fields are read from the start.
     */
    private fun sent(proxy: ServiceProxy) = proxy.sent.single().also { it.second.setDataPosition(0) }

    @Test fun activityResult() {
        val (m, got) = FragmentManager() to ArrayList<Any?>()
        m.c.active["f1"] = object : Fragment() {
            override fun onActivityResult(r: Int, c: Int, d: Intent?) { got.add(listOf(r, c, d)) }
        }
        m.E += listOf(S("f0", 3), S("f1", 7))
        DelegatingAdapter(2, m).onActivityResult(result.ActivityResultData(-1, null))
        // Exactly one call is expected, with request code 7, result code -1 and no intent.
        assertEquals(listOf(listOf(7, -1, null)), got)
    }

    @Test fun binderRequests() {
        val (submit, fetch, source) = Triple(SubmitService(), FetchService(), TaskResultSource())
        DelegatingAdapter(0, requests.SubmitRequest("o")).accept(SubmitClient(submit), source)
        DelegatingAdapter(1, requests.FetchRequest("s")).accept(FetchClient(fetch), source)
        // Each transaction carries a callback binder of a set kind that holds the task source,
        // then 1 and the request string. Submit uses code 2 with kind 0, and fetch uses code 3
        // with kind 2.
        for ((proxy, expected) in listOf(submit to listOf(2, 0, source, 1, "o"), fetch to listOf(3, 2, source, 1, "s"))) {
            val (code, parcel) = sent(proxy)
            val binder = parcel.readStrongBinder() as TaskCallbackBinder
            assertEquals(expected, listOf(code, binder.kind, binder.source, parcel.readInt(), parcel.readString()))
        }
    }

    @Test fun geofenceRemovalFeatureVersion() {
        val cb = "geofences_with_callback"
        val intent = PendingIntent.getBroadcast(app, 0, Intent("geo"), PendingIntent.FLAG_IMMUTABLE)
        // Code 98 is expected only when geofences_with_callback is listed at version 1 or above;
        // no list, version 0 or an unrelated feature gives 74.
        for ((features, expected) in listOf(arrayOf(ApiFeature("x", 0), ApiFeature(cb, 1)) to 98, null to 74,
                arrayOf(ApiFeature(cb, 0)) to 74, arrayOf(ApiFeature("x", 5)) to 74)) {
            val (service, source) = LocationService() to TaskResultSource()
            DelegatingAdapter(2, intent).accept(LocationClient(service, features), source)
            val (code, p) = sent(service)
            val request = listOf(p.readInt(), p.createStringArrayList(), PendingIntent.readPendingIntentOrNullFromParcel(p), p.readString())
            // Code 98 sends a StatusListenerBinder and 74 sends a ResultListenerBinder; either
            // must hold the task source.
            val bound = p.readStrongBinder().let { if (code == 98) (it as StatusListenerBinder).source else (it as ResultListenerBinder).source }
            assertEquals(listOf(expected, 1, null, intent, "", source), listOf(code) + request + bound)
        }
    }

    @Test fun logEventAppIdCheck() {
        val (log, looper) = AnalyticsLog() to Looper.getMainLooper()
        val services = listOf(null, AnalyticsHost(log)).map { EventService(it, Handler(looper)) }
        for (service in services) for (appId in listOf(null, "", "app1")) DelegatingAdapter(8, service).logEvent(appId, "buy", null)
        // Events are posted to the main looper, so nothing is recorded until
        // shadowOf(looper).idle() runs them.
        assertTrue(services[1].logged.isEmpty())
        shadowOf(looper).idle()
        // After idling, each service holds only the app1 event, the null and empty ids are
        // dropped, and the shared log has two identical app-id errors.
        assertEquals(List(2) { listOf(Triple("app1", "buy", null)) }, services.map { it.logged })
        assertEquals(List(2) { listOf("AppId not known when logging event", "buy") }, log.error.entries)
    }

    @Test fun observerError() {
        val e = Exception()
        DelegatingAdapter(10).onError(e)
        assertSame(e, ShadowLog.getLogsForTag("ObserverToConsumerAdapter").single().throwable)
    }

    class Component {
        val listeners = ArrayList<Consumer<Any?>>()
        fun addWindowLayoutInfoListener(a: Activity, c: Consumer<Any?>) { listeners.add(c) }
        fun removeWindowLayoutInfoListener(c: Consumer<Any?>) { listeners.remove(c) }
    }

    @Test fun windowLayoutListener() {
        val (component, got) = Component() to ArrayList<Any?>()
        val registration = DelegatingAdapter(20, javaClass.classLoader).registerWindowLayoutListener(component,
            String::class, Robolectric.buildActivity(Activity::class.java).get(), { got.add(it) })
        component.listeners.single().accept("folded")
        registration.unregister()
        assertEquals(listOf("folded") to 0, got to component.listeners.size)
    }

    @Test fun locationResultNewest() {
        val (rec, got, new) = Triple(LocationRecorder(), ArrayList<Any>(), Location(""))
        val m = PositionManager(LocationClient(LocationService(), null), "l", { got.add(listOf(it, rec.recorded.toList())) }, null, rec)
        DelegatingAdapter(7, LocationResult(listOf(Location(""), new))).onLocationResult(LocationListener(m, LocationOptions(true)))
        // Only the last location in the result, new, is passed on. It arrives as the callback
        // argument and as the recorder's only entry, and the true option sets
        // geolocator_use_mslAltitude in its extras.
        assertEquals(listOf(listOf(new, listOf(new)), true), got + new.extras!!.getBoolean("geolocator_use_mslAltitude"))
    }

    @Test fun connectivityCheck() {
        val m = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).run { addTransportType(TRANSPORT_WIFI); addCapability(NET_CAPABILITY_INTERNET) }
        shadowOf(m).setNetworkCapabilities(m.activeNetwork, wifi)
        val seen = ArrayList<Any?>()
        for (name in listOf("check", "listen")) DelegatingAdapter(15, connectivity.Connectivity(m)).onMethodCall(call(name), replies(seen))
        // check answers wifi for the shadowed Wi-Fi network with internet capability; listen is
        // answered notImplemented.
        assertEquals(listOf(listOf("wifi"), "notImplemented"), seen)
    }
}
