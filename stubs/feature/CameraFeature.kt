// Stand-in for the camera library's feature of a feature group (outside code; not rebuilt).
package feature

import camerainfo.CameraDetails
import features.FeatureType
import session.SessionConfig

open class CameraFeature(@JvmField val featureType: FeatureType) {
    /** Whether the camera supports this feature on its own. */
    fun isSupported(sessionConfig: SessionConfig, camera: CameraDetails): Boolean = this in camera.supportedFeatures
}
