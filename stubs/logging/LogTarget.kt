// Stand-in for the monitoring SDK's log targets (outside code; not rebuilt).
package logging

enum class LogTarget { USER, MAINTAINER, TELEMETRY }
