// Stand-in for a closable resource holder (outside code; not rebuilt): remembers being closed.
package imaging

class ClosableHolder {
    var closed = false
        private set

    fun close() {
        closed = true
    }
}
