// Stand-in for the monitoring SDK's log targets.
package logging

enum class LogTarget { USER, MAINTAINER, TELEMETRY }
