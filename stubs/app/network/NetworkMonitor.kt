// Stand-in for the monitor of the device's connectivity (outside code; not rebuilt).
package app.network

import android.content.Context
import android.net.ConnectivityManager

class NetworkMonitor(context: Context, val listener: ConnectivityListener) {
    val managerRef: Lazy<Any?> = lazy { context.getSystemService(ConnectivityManager::class.java) }
}
