// Stand-in for two outside types under one short machine-made name: the camera library's wrapped image reader
// (keeps its images and listener) and Play services' listener registration (a: active, b: listener slot, c: registry).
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

    @JvmField var a = false
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null

    constructor(a: Boolean, b: Any?, c: Any?) : this(0, 0, 0, 0) {
        this.a = a
        this.b = b
        this.c = c
    }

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
