// Stand-in for the camera library's settable image proxy (outside code; not rebuilt): answers with the size and info it was given.
package imaging

import android.util.Size
import imageinfo.ImageInfo

class ImageWrapper(@JvmField val proxy: ImageProxy, private val size: Size, private val info: ImageInfo) : ImageProxy {
    override fun getWidth(): Int = size.width

    override fun getHeight(): Int = size.height

    override fun getImageInfo(): ImageInfo = info
}
