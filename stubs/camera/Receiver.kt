// Stand-in for the camera library's image reader proxy interface (outside code; not rebuilt).
package camera

import android.view.Surface
import imaging.ImageProxy
import java.util.concurrent.Executor

interface Receiver {
    fun getWidth(): Int
    fun getHeight(): Int
    val maxImages: Int
    val count: Int
    fun first(): ImageProxy?
    fun acquireLatestImage(): ImageProxy?
    fun releaseBuffers()
    fun addCallback(listener: StateCallback, executor: Executor)
    fun getSurface(): Surface?
    fun close()
}
