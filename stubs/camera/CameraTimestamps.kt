// Stand-in for the camera library's timestamp sources (outside code; not rebuilt).
package camera

enum class CameraTimestamps { DEFAULT }
