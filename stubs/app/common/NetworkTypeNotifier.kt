// Stand-in for the notifier of network type changes to a weakly held listener (outside code; not rebuilt).
package app.common

import app.bandwidth.MeterListener
import java.lang.ref.WeakReference

class NetworkTypeNotifier(listener: MeterListener, val monitor: NetworkTypeMonitor) {
    val listenerRef = WeakReference<Any>(listener)
}
