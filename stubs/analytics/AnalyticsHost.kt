// Stand-in for the analytics SDK's host component, which owns the SDK's log.
package analytics

class AnalyticsHost(val log: AnalyticsLog) {
    companion object {
        @JvmStatic
        fun ensureInitialized(log: AnalyticsLog?) {
            if (log == null) throw IllegalStateException("Component not created")
        }
    }
}
