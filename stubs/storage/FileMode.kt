// Stand-in for the SDK's file checks (outside code; not rebuilt).
package storage

import java.io.File

enum class FileMode : (Any?) -> Any? {
    /** Is the file a directory. */
    DEFAULT;

    override fun invoke(file: Any?): Any? = (file as File).isDirectory
}
