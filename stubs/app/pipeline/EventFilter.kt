// Stand-in for an event pipeline's filter (outside code; not rebuilt): decides whether an event goes on.
package app.pipeline

interface EventFilter {
    fun accept(event: EventRecord?, eventType: EventType): Boolean
}
