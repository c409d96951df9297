// Stand-in for Firebase Analytics' measurement client: events handed to a() are logged and kept.
package com.google.android.gms.internal.measurement

import android.util.Log

class MeasurementSink {
    val events = ArrayList<X_2>()

    fun a(event: X_2) {
        events.add(event)
        Log.i("FirebaseAnalytics", "${event.name} ${event.params}")
    }
}
