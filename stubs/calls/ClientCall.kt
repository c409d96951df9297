// Stand-in for Play services' remote call interface: runs a call on a client, completing a task source.
package calls

interface ClientCall {
    fun accept(clientObject: Any?, taskObject: Any?)
}
