// Stand-in for a no-argument action (outside code; not rebuilt).
package app.functions

fun interface Action {
    fun invoke()
}
