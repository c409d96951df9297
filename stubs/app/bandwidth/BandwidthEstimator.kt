// Stand-in for the bandwidth estimator's state (outside code; not rebuilt).
package app.bandwidth

import android.content.Context

class BandwidthEstimator(
    val context: Context?,
    val resetOnNetworkChange: Boolean,
    private val initialBitrates: Map<Int, Long>,
) {
    var networkType = 0
    var countryCode: String? = null
    var bitrateEstimate = 0L
    var activeTransfers = 0
    var sampleStartMs = 0L
    var sampleBytes = 0L
    var totalBytes = 0L
    var totalElapsedMs = 0L
    val sampleWindow = SampleWindow()
    // Each reported sample: elapsed ms, bytes, bitrate estimate.
    val reportedSamples = ArrayList<Triple<Int, Long, Long>>()

    // The bitrate assumed for a network type before any sample; 1 Mbit/s for a type without one.
    fun initialBitrateFor(type: Int): Long = initialBitrates[type] ?: 1_000_000L

    fun reportSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        reportedSamples.add(Triple(elapsedMs, bytes, bitrate))
    }
}
