// Stand-in for an event session whose listener a stream handler sets (outside code; not rebuilt).
package session

interface SessionCore {
    var listener: Any?
    fun notifyChanged()
}
