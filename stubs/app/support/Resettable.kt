// Stand-in for an outside reset hook that MultiDispatcher implements (outside code; not rebuilt).
package app.support

interface Resettable {
    fun onReset()
}
