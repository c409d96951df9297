// Stand-in for the monitor of the current network type (outside code; not rebuilt).
package app.common

fun interface NetworkTypeMonitor {
    fun getNetworkType(): Int
}
