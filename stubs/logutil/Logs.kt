// Stand-in for the SDK's internal logging calls (outside code; not rebuilt): records each message in the logger.
package logutil

import logging.LogLevel
import logging.LogTarget

object Logs {
    fun log(log: MutableList<String>, level: LogLevel, target: LogTarget, message: () -> String) {
        logToTargets(log, level, setOf(target), message)
    }

    fun logToTargets(log: MutableList<String>, level: LogLevel, targets: Set<LogTarget>, message: () -> String) {
        log.add("$level $targets " + message())
    }
}
