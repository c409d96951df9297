// Stand-in for the camera library's image plane proxy interface (outside code; not rebuilt).
package core

import java.nio.ByteBuffer

interface ImagePlane {
    fun getBuffer2(): ByteBuffer
    fun getPixelStride2(): Int
    fun getRowStride2(): Int
}
