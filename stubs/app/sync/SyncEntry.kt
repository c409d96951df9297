// Stand-in for an entry told of a sync (outside code; not rebuilt).
package app.sync

fun interface SyncEntry {
    fun onSync()
}
