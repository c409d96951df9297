// Stand-in for the monitoring SDK's logging helper (the flags say which trailing arguments are defaults).
package util

import logging.InternalLogger
import logging.LogLevel
import logging.LogTarget

object InternalLogs {
    @JvmStatic
    fun report(logger: InternalLogger, level: LogLevel, target: LogTarget, message: () -> String, throwable: Throwable?, onlyOnce: Boolean, flags: Int) {
        logger.log(level, target, message(), throwable)
    }
}
