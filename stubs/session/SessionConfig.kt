// Stand-in for the camera library's session config (outside code; not rebuilt).
package session

import core.CameraUseCase
import feature.CameraFeature

class SessionConfig(@JvmField val useCases: List<CameraUseCase>, @JvmField val requiredFeatures: List<CameraFeature>)
