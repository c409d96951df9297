// Stand-in for the SDK's batch event types (outside code; not rebuilt).
package app.pipeline

enum class EventType { DEFAULT }
