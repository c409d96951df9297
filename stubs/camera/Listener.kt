// Stand-in for the camera library's config holder interface (outside code; not rebuilt).
package camera

interface Listener {
    fun config(): Config
}
