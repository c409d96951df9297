// Stand-in for the camera library's feature type enum (outside code; not rebuilt).
package features

enum class FeatureType { IMAGE_FORMAT, DYNAMIC_RANGE, FPS_RANGE, VIDEO_STABILIZATION, RECORDING_QUALITY }
