// Stand-in for the SDK's log targets (outside code; not rebuilt).
package logging

enum class LogTarget { MAINTAINER, TELEMETRY }
