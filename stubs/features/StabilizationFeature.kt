// Stand-in for the camera library's video stabilization feature (outside code; not rebuilt).
package features

import feature.CameraFeature
import stabilization.StabilizationMode

class StabilizationFeature(@JvmField val mode: StabilizationMode) : CameraFeature(FeatureType.VIDEO_STABILIZATION)
