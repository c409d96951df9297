// Stand-in for the camera library's forwarding image listener (outside code; not rebuilt).
package callbacks

import camera.Receiver
import camera.StateCallback

/** Kind 20: an image-available call from the wrapped reader reaches [listener] with [owner] as the reader. */
class ExecutorCallback(@JvmField val owner: Receiver, @JvmField val kind: Int, @JvmField val listener: StateCallback) {
    fun onImageAvailable() {
        listener.onImageAvailable(owner)
    }
}
