// Stand-in for the camera library's wrapped image reader (outside code; not rebuilt): keeps its images and listener.
package com.google.android.gms.internal.measurement

import android.view.Surface
import callbacks.ExecutorCallback
import imaging.ImageProxy
import java.util.ArrayDeque
import java.util.concurrent.Executor

class K1_2(
    private val width: Int,
    private val height: Int,
    private val format: Int,
    private val maxImages: Int,
    private val surface: Surface? = null,
) {
    private val images = ArrayDeque<ImageProxy>()
    private var listener: ExecutorCallback? = null
    private var executor: Executor? = null
    var closed = false
        private set

    fun getWidth(): Int = width

    fun getHeight(): Int = height

    /** Image format. */
    fun K(): Int = format

    /** Maximum number of images. */
    fun n(): Int = maxImages

    /** The next image, oldest first. */
    fun O(): ImageProxy? = images.pollFirst()

    fun acquireLatestImage(): ImageProxy? {
        val latest = images.pollLast()
        images.clear()
        return latest
    }

    /** Sets the image-available listener and the executor it runs on. */
    fun N(callback: ExecutorCallback, executor: Executor) {
        listener = callback
        this.executor = executor
    }

    /** Clears the image-available listener. */
    fun r() {
        listener = null
        executor = null
    }

    fun getSurface(): Surface? = surface

    fun close() {
        closed = true
        images.clear()
    }

    /** The producer side: a new image arrives and the listener, if any, is told on its executor. */
    fun onImage(image: ImageProxy) {
        images.addLast(image)
        val callback = listener ?: return
        executor?.execute { callback.onImageAvailable() }
    }
}
