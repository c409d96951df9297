// Stand-in for the monitoring SDK's log levels (outside code; not rebuilt).
package logging

enum class LogLevel { INFO, ERROR }
