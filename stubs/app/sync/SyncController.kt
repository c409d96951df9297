// Stand-in for the controller of a sync over a connection (outside code; not rebuilt).
package app.sync

class SyncController(var connection: Any?, var registry: SyncRegistry?, var selectedKeys: Collection<Any?>?) {
    var prepared = false

    fun prepare() {
        prepared = true
    }
}
