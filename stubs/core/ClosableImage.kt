// Stand-in for the camera library's closable image proxy (outside code; not rebuilt).
package core

interface ClosableImage {
    fun close()
}
