// Stand-in for the camera library's immutable image info fields (outside code; not rebuilt).
package state

import camera.CameraTimestamps

class TimestampHolder(@JvmField val tags: Any?, @JvmField val source: CameraTimestamps, @JvmField val timestamp: Long)
