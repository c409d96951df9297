// Stand-in for the analytics SDK's consent sources, each with the one-character code a consent record uses.
package analytics

enum class ConsentSource(private val c: Char) {
    UNSET('0'), API('1'), MANIFEST('2'), INITIALIZATION('3'), TCF('4');

    fun code(): Char = c
}
