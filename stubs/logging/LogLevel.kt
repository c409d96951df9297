// Stand-in for the SDK's log levels (outside code; not rebuilt).
package logging

enum class LogLevel { INFO, ERROR }
