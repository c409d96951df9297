// Stand-in for the camera library's use case type enum (outside code; not rebuilt).
package groups

enum class UseCaseKind { PREVIEW, IMAGE_CAPTURE, VIDEO_CAPTURE, IMAGE_ANALYSIS }
