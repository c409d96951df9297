package app.adapter

import analytics.*
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import androidx.fragment.app.*
import com.google.android.gms.location.LocationResult
import connectivity.Connectivity
import errors.ErrorCode
import feature.ApiFeature
import geolocator.*
import kotlin.jvm.internal.e_2
import layout.WindowLayoutCallback
import location.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import requests.*
import result.ActivityResultData
import task.TaskResultSource
import java.util.function.Consumer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DelegatingAdapterAndroidTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun sent(proxy: ServiceProxy): Pair<Int, Parcel> = proxy.sent.single().also { it.second.setDataPosition(0) }

    @Test fun activityResultReachesTheLatestRequestsFragment() {
        val manager = FragmentManager()
        val got = ArrayList<Any?>()
        manager.c.active["f1"] = object : Fragment() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { got.add(listOf(requestCode, resultCode, data)) }
        }
        manager.E.add(S("f0", 3))
        manager.E.add(S("f1", 7))
        val data = Intent("done")
        DelegatingAdapter(2, manager).onActivityResult(ActivityResultData(Activity.RESULT_OK, data))
        assertEquals(listOf(listOf(7, Activity.RESULT_OK, data)), got)
    }

    @Test fun binderRequestsWriteTheCallbackThenTheRequest() {
        val submit = SubmitService()
        val fetch = FetchService()
        val source = TaskResultSource()
        DelegatingAdapter(0, SubmitRequest("order")).accept(SubmitClient(submit), source)
        DelegatingAdapter(1, FetchRequest("status")).accept(FetchClient(fetch), source)
        for ((proxy, code, kind, text) in listOf(listOf(submit, 2, 0, "order"), listOf(fetch, 3, 2, "status"))) {
            val (sentCode, parcel) = sent(proxy as ServiceProxy)
            assertEquals(code, sentCode)
            val binder = parcel.readStrongBinder() as TaskCallbackBinder
            assertEquals(listOf(kind, source), listOf(binder.kind, binder.source))
            assertEquals(listOf(1, text), listOf(parcel.readInt(), parcel.readString()))
        }
    }

    private fun removeGeofences(features: Array<ApiFeature>?, intent: PendingIntent, source: TaskResultSource): Pair<Int, Parcel> {
        val service = LocationService()
        DelegatingAdapter(2, intent).accept(LocationClient(service, features), source)
        return sent(service)
    }

    private fun binderAfterRequest(parcel: Parcel, intent: PendingIntent): Any? {
        assertEquals(listOf(1, null, intent, ""), listOf(parcel.readInt(), parcel.createStringArrayList(),
            PendingIntent.readPendingIntentOrNullFromParcel(parcel), parcel.readString()))
        return parcel.readStrongBinder()
    }

    @Test fun geofenceRemovalWritesTheRequestThenTheCallback() {
        val intent = PendingIntent.getBroadcast(context, 0, Intent("geo"), PendingIntent.FLAG_IMMUTABLE)
        val source = TaskResultSource()
        val (code, parcel) = removeGeofences(arrayOf(ApiFeature("geofences_with_callback", 1)), intent, source)
        assertEquals(98, code)
        assertSame(source, (binderAfterRequest(parcel, intent) as StatusListenerBinder).source)
    }

    @Test fun geofenceFeatureVersionChoosesTheTransaction() {
        val intent = PendingIntent.getBroadcast(context, 0, Intent("geo"), PendingIntent.FLAG_IMMUTABLE)
        val cases = listOf(null to 74, arrayOf(ApiFeature("geofences_with_callback", 0)) to 74, arrayOf(ApiFeature("other", 5)) to 74,
            arrayOf(ApiFeature("other", 0), ApiFeature("geofences_with_callback", 2)) to 98)
        for ((features, expected) in cases) {
            val (code, parcel) = removeGeofences(features, intent, TaskResultSource())
            assertEquals(expected, code)
            val binder = binderAfterRequest(parcel, intent)!!
            assertEquals(if (code == 98) StatusListenerBinder::class else ResultListenerBinder::class, binder::class)
        }
    }

    @Test fun logEventPostsToTheServiceScheduler() {
        val service = EventService(null, Handler(Looper.getMainLooper()))
        val params = Bundle()
        DelegatingAdapter(8, service).logEvent("app1", "purchase", params)
        assertTrue(service.logged.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Triple("app1", "purchase", params)), service.logged)
    }

    @Test fun eventWithoutAppIdIsDroppedAndLoggedOnlyWithAHost() {
        val log = AnalyticsLog()
        val services = listOf(null, AnalyticsHost(log)).map { EventService(it, Handler(Looper.getMainLooper())) }
        for (service in services) for (appId in listOf(null, "")) DelegatingAdapter(8, service).logEvent(appId, "purchase", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(services.all { it.logged.isEmpty() })
        assertEquals(List(2) { listOf("AppId not known when logging event", "purchase") }, log.error.entries)
    }

    @Test fun observerErrorIsLogged() {
        val error = IllegalStateException("boom")
        DelegatingAdapter(10).onError(error)
        val entry = ShadowLog.getLogsForTag("ObserverToConsumerAdapter").single()
        assertEquals(listOf("Unexpected error in Observable", error), listOf(entry.msg, entry.throwable))
    }

    class Component {
        val listeners = ArrayList<Consumer<Any?>>()
        fun addWindowLayoutInfoListener(activity: Activity, consumer: Consumer<Any?>) { listeners.add(consumer) }
        fun removeWindowLayoutInfoListener(consumer: Consumer<Any?>) { listeners.remove(consumer) }
    }

    @Test fun windowLayoutListenerForwardsThroughAProxy() {
        val component = Component()
        val got = ArrayList<Any?>()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val registration = DelegatingAdapter(20, javaClass.classLoader)
            .registerWindowLayoutListener(component, e_2(String::class.java), activity, WindowLayoutCallback { got.add(it) })
        component.listeners.single().accept("folded")
        assertEquals(listOf("folded"), got)
        registration.unregister()
        assertTrue(component.listeners.isEmpty())
    }

    @Test fun newestLocationIsRecordedThenDelivered() {
        val recorder = LocationRecorder()
        val delivered = ArrayList<Any>()
        val manager = PositionManager(LocationClient(LocationService(), null), "l", { delivered.add(listOf(it, recorder.recorded.toList())) }, null, recorder)
        val newest = Location("gps")
        DelegatingAdapter(7, LocationResult(listOf(Location("gps"), newest))).onLocationResult(LocationListener(manager, LocationOptions(true)))
        assertEquals(listOf(listOf(newest, listOf(newest))), delivered)
        assertTrue(newest.extras!!.getBoolean("geolocator_use_mslAltitude"))
    }

    @Test fun locationWithoutCallbackUnregistersAndReportsTheError() {
        val client = LocationClient(LocationService(), null)
        client.listeners.add(calls.ListenerId("l", "LocationListener"))
        val errors = ArrayList<ErrorCode>()
        val manager = PositionManager(client, "l", null, { errors.add(it) }, LocationRecorder())
        DelegatingAdapter(7, LocationResult(emptyList())).onLocationResult(LocationListener(manager, null))
        assertTrue(client.listeners.isEmpty())
        assertEquals(listOf(ErrorCode.errorWhileAcquiringPosition), errors)
    }

    @Test fun checkAnswersTheConnectionTypes() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val seen = ArrayList<Any?>()
        val adapter = DelegatingAdapter(15, Connectivity(manager))
        adapter.onMethodCall(call("check"), replies(seen))
        adapter.onMethodCall(call("listen"), replies(seen))
        assertEquals(listOf(listOf("wifi"), "notImplemented"), seen)
    }
}
