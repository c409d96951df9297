// Stand-in for the sliding window of bandwidth samples (outside code; not rebuilt).
package app.bandwidth

class SampleWindow {
    val samples = ArrayList<Any>()
    var cursor = -1
    var count = 0
    var weightSum = 0
}
