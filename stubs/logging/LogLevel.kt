// Stand-in for the monitoring SDK's log levels.
package logging

enum class LogLevel { INFO, ERROR }
