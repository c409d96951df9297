// Stand-in for the SDK's safe file calls (outside code; not rebuilt): a SecurityException is logged and the default returned.
package files

import java.io.File
import logging.LogLevel
import logging.LogTarget
import logutil.Logs

object FileUtils {
    fun runSafely(file: File, default: Any?, log: MutableList<String>, op: (Any?) -> Any?): Any? =
        try {
            op(file)
        } catch (e: SecurityException) {
            Logs.log(log, LogLevel.ERROR, LogTarget.MAINTAINER) { "Security exception on ${file.path}: ${e.message}" }
            default
        }

    fun exists(file: File, log: MutableList<String>): Boolean = runSafely(file, false, log) { file.exists() } == true

    fun canCreate(file: File, log: MutableList<String>): Boolean = runSafely(file, false, log) { file.mkdirs() } == true

    fun listFilesOrNull(file: File, log: MutableList<String>): Array<File>? =
        runSafely(file, null, log) { file.listFiles() } as Array<File>?
}
