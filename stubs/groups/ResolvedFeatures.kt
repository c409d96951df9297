// Stand-in for the camera library's resolved feature group (outside code; not rebuilt).
package groups

import feature.CameraFeature

class ResolvedFeatures(@JvmField val features: List<CameraFeature>)
