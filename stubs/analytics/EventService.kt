// Stand-in for the analytics SDK's measurement service: its host (may be null), its worker scheduler, and the events it logged.
package analytics

import android.os.Bundle
import android.os.Handler

class EventService(val host: AnalyticsHost?, private val worker: Handler) {
    val logged = ArrayList<Triple<String, String?, Bundle?>>()

    fun scheduler(): Handler = worker
}
