// Stand-in for the monitoring SDK's safe file calls (outside code; not rebuilt): a SecurityException is logged and the default returned.
package files

import java.io.File
import logging.InternalLogger
import logging.LogLevel
import logging.LogTarget
import logutil.Logs

object FileUtils {
    fun runSafely(file: File, default: Any?, logger: InternalLogger, op: (Any?) -> Any?): Any? =
        try {
            op(file)
        } catch (e: SecurityException) {
            Logs.log(logger, LogLevel.ERROR, LogTarget.MAINTAINER) { "Security exception on ${file.path}: ${e.message}" }
            default
        }

    fun exists(file: File, logger: InternalLogger): Boolean = runSafely(file, false, logger) { file.exists() } == true

    fun canCreate(file: File, logger: InternalLogger): Boolean = runSafely(file, false, logger) { file.mkdirs() } == true

    @Suppress("UNCHECKED_CAST")
    fun listFilesOrNull(file: File, logger: InternalLogger): Array<File>? =
        runSafely(file, null, logger) { file.listFiles() } as Array<File>?
}
