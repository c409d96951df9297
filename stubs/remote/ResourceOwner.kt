// Stand-in for Play services' remote call interface (client, completion source) (outside code; not rebuilt).
package remote

interface ResourceOwner {
    fun accept(client: Any?, source: Any?)
}
