// Stand-in for the file mover's log messages (outside code; not rebuilt).
package reports

import java.io.File

/** 10: no source directory; 11: source is no directory; 12: destination can't be made; 13: destination is no directory. */
class FileMessage(val file: File, val kind: Int) : () -> String {
    override fun invoke(): String = when (kind) {
        10 -> "Directory ${file.path} does not exist: there are no files to move."
        11 -> "Can't move files: ${file.path} is not a directory."
        12 -> "Can't move files: can't create directory ${file.path}."
        else -> "Can't move files: destination ${file.path} is not a directory."
    }
}
