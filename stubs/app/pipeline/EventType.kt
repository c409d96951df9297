// Stand-in for an event pipeline's event type (outside code; not rebuilt).
package app.pipeline

enum class EventType { DEFAULT, CRASH }
