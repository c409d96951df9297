// Stand-in for why app events are flushed (outside code; not rebuilt).
package app.events

enum class FlushReason { EXPLICIT, TIMER }
