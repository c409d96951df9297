// Stand-in for the camera library's image-available listener (outside code; not rebuilt).
package camera

fun interface StateCallback {
    fun onImageAvailable(reader: Receiver)
}
