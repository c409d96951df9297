// Stand-in for the monitoring SDK's internal logging calls (outside code; not rebuilt): hands each message to the logger.
package logutil

import logging.InternalLogger
import logging.LogLevel
import logging.LogTarget

object Logs {
    fun log(logger: InternalLogger, level: LogLevel, target: LogTarget, message: () -> String) {
        logger.log(level, target, message(), null)
    }

    fun logToTargets(logger: InternalLogger, level: LogLevel, targets: Set<LogTarget>, message: () -> String) {
        for (target in targets) logger.log(level, target, message(), null)
    }
}
