// Stand-in for Sentry's LoggerBatchProcessor (outside SDK; not rebuilt).
package io.sentry.logger

import android.util.Log

open class LoggerBatchProcessor {
    companion object {
        @JvmStatic
        fun a(target: LoggerBatchProcessor) {
            Log.i("Sentry", "LoggerBatchProcessor.a($target)")
        }
    }
}
