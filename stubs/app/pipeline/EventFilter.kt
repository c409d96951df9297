// Stand-in for the SDK's batch event filter (outside code; not rebuilt).
package app.pipeline

interface EventFilter {
    fun accept(event: EventRecord?, eventType: EventType): Boolean
}
