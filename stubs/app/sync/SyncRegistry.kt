// Stand-in for the registry of sync entries by key (outside code; not rebuilt).
package app.sync

class SyncRegistry {
    val lock = Any()
    val entries: MutableMap<Any?, SyncEntry> = LinkedHashMap()

    fun notifyEntry(entry: SyncEntry) = entry.onSync()
}
