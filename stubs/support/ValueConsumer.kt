// Stand-in for a one-argument consumer interface.
package support

fun interface ValueConsumer {
    fun accept(value: Any?)
}
