// Stand-in for the camera library's future callback (success / failure) interface (outside code; not rebuilt).
package listeners

interface CameraListener {
    fun consume(result: Any?)
    fun closeSilently(e: Throwable?)
}
