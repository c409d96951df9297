// Stand-in for the analytics SDK's worker task that hands an event to the adapter's measurement service.
package util

import analytics.EventService
import android.os.Bundle
import app.adapter.DelegatingAdapter

class LogEventTask(private val adapter: DelegatingAdapter, private val appId: String?, private val name: String?, private val params: Bundle?) : Runnable {
    override fun run() {
        (adapter.delegate as EventService).logged.add(Triple(appId!!, name, params))
    }
}
