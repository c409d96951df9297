// Stand-in for Kotlin's string helper as the code calls it (outside code; not rebuilt): a substring match.
package text

object StringsJVM {
    @JvmStatic
    fun matchesText(text: String, token: String, ignoreCase: Boolean): Boolean = text.contains(token, ignoreCase)
}
