// Stand-in for the monitoring SDK's time info: device and server time (ns) and the server offset (ns and ms).
package context

data class TimeInfo(val deviceTimeNs: Long, val serverTimeNs: Long, val serverTimeOffsetNs: Long, val serverTimeOffsetMs: Long)
