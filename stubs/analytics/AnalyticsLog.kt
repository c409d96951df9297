// Stand-in for the analytics SDK's log: one channel per level and origin.
package analytics

class AnalyticsLog {
    val verbose = LogChannel(); val debug = LogChannel(); val info = LogChannel()
    val error = LogChannel(); val serviceError = LogChannel(); val internalError = LogChannel()
    val warning = LogChannel(); val serviceWarning = LogChannel(); val internalWarning = LogChannel()
}
