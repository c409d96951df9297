// Stand-in for the monitoring SDK's time provider: device clock, and server time as device time plus a known offset.
package core

class TimeProvider(private val clock: () -> Long = System::currentTimeMillis, var serverOffsetMs: Long = 0) {
    fun deviceTimeMs(): Long = clock()
    fun serverTimeMs(): Long = clock() + serverOffsetMs
}
