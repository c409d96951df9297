/*
 * Event filter that admits every event whatever its record or type, including a null record.
 */
package app.batch

import app.pipeline.EventFilter
import app.pipeline.EventRecord
import app.pipeline.EventType

class AcceptAllFilter : EventFilter {
    override fun accept(event: EventRecord?, eventType: EventType): Boolean {
        return true
    }
}
