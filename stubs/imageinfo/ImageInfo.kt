// Stand-in for the camera library's image info (outside code; not rebuilt).
package imageinfo

import state.TimestampHolder

class ImageInfo(@JvmField val holder: TimestampHolder) {
    val timestamp: Long get() = holder.timestamp
}
