// Stand-in for the camera library's logger (outside code; not rebuilt): hands on to android.util.Log.
package helpers

import android.util.Log

object CameraLog {
    private const val MAX_TAG_LENGTH = 23

    @JvmStatic
    fun truncateTag(tag: String): String = if (tag.length <= MAX_TAG_LENGTH) tag else tag.substring(0, MAX_TAG_LENGTH)

    @JvmStatic
    fun isLoggable(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(truncateTag(tag), message)
    }
}
