// Stand-in for Sentry's MetricsBatchProcessor (outside SDK; not rebuilt).
package io.sentry.metrics

import android.util.Log

open class MetricsBatchProcessor {
    companion object {
        @JvmStatic
        fun a(target: MetricsBatchProcessor) {
            Log.i("Sentry", "MetricsBatchProcessor.a($target)")
        }
    }
}
