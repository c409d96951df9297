// Stand-in for the connectivity plugin's helper: the connectivity manager and the connection type names of a network.
package connectivity

import android.net.NetworkCapabilities

class Connectivity(val manager: Any?) {
    companion object {
        @JvmStatic
        fun connectionTypes(capabilities: NetworkCapabilities?): List<String> {
            val types = ArrayList<String>()
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return listOf("none")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) types.add("wifi")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) types.add("ethernet")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add("vpn")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add("mobile")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) types.add("bluetooth")
            if (types.isEmpty()) types.add("other")
            return types
        }
    }
}
