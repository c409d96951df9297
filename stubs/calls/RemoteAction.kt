// Stand-in for Play services' remote call (outside code; not rebuilt).
package calls

interface RemoteAction {
    fun accept(t1: Any?, t2: Any?)
}
