// Stand-in for the camera library's missing use case error (outside code; not rebuilt).
package resolution

import feature.CameraFeature

class MissingUseCaseError(@JvmField val requiredUseCases: String, @JvmField val feature: CameraFeature)
