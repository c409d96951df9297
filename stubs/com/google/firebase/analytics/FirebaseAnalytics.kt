// Stand-in for Firebase Analytics (a service, not rebuilt): a is its measurement sink, which logs and keeps events.
package com.google.firebase.analytics

import android.content.Context
import com.google.android.gms.internal.measurement.MeasurementSink

class FirebaseAnalytics private constructor(@JvmField val a: MeasurementSink) {
    object Param {
        const val CAMPAIGN_ID = "campaign_id"
    }

    companion object {
        private val instance = FirebaseAnalytics(MeasurementSink())

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
