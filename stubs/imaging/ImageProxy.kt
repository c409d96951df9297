// Stand-in for the camera library's image proxy (outside code; not rebuilt).
package imaging

import imageinfo.ImageInfo

interface ImageProxy {
    fun getWidth(): Int
    fun getHeight(): Int
    fun getImageInfo(): ImageInfo
}
