// Stand-in for the logging SDK's log event (outside code; not rebuilt).
package events

data class LogEvent(val message: String, val attributes: Map<String, Any?>?)
