// Stand-in for the mapper of network capabilities to a connectivity status (outside code; not rebuilt).
package app.capabilities

import android.net.NetworkCapabilities

object CapabilityMapper {
    private val TRANSPORTS = linkedMapOf(
        NetworkCapabilities.TRANSPORT_WIFI to "wifi",
        NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
        NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
        NetworkCapabilities.TRANSPORT_VPN to "vpn",
        NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth",
    )

    // The transports of the network; ["none"] without capabilities or without any known transport.
    @JvmStatic
    fun toStatus(caps: NetworkCapabilities?): List<String> {
        val found = TRANSPORTS.filterKeys { caps != null && caps.hasTransport(it) }.values.toList()
        return found.ifEmpty { listOf("none") }
    }
}
