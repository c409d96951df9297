// Stand-in for the analytics SDK's event-logger interface.
package analytics

import android.os.Bundle

interface EventLogger {
    fun logEvent(appId: String?, name: String?, params: Bundle?)
}
