// Stand-in for the logging SDK's error event (outside code; not rebuilt).
package events

data class ErrorEvent(val message: String, val exception: Exception? = null)
