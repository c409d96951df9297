// Stand-in for the bandwidth meter's network listener (outside code; not rebuilt).
package app.bandwidth

class MeterListener(val estimator: BandwidthEstimator)
