// Stand-in for string helpers (outside code; not rebuilt).
package app.text

import java.util.Locale

object Strings {
    // Upper case whatever the device locale is.
    @JvmStatic
    fun normalize(text: String): String = text.uppercase(Locale.US)
}
