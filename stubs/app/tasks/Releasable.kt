// Stand-in for a player that can be released (outside code; not rebuilt).
package app.tasks

fun interface Releasable {
    fun release()
}
