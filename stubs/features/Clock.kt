// Stand-in for the SDK's start-time clock (outside code; not rebuilt).
package features

object Clock {
    /** The nano time when the SDK was loaded, used where the process start time is unknown. */
    @JvmField
    val FALLBACK_NANOS: Long = System.nanoTime()
}
