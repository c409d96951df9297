// Stand-in for the camera device's feature-combination query (outside code; not rebuilt).
package helpers

import camerainfo.CameraDetails
import errors.UnavailableException
import groups.ResolvedFeatures
import session.SessionConfig

object FeatureGroupSupport {
    /** Throws when the camera is unavailable or does not support [group] as a whole. */
    @JvmStatic
    @Throws(UnavailableException::class)
    fun check(camera: CameraDetails, config: SessionConfig, group: ResolvedFeatures) {
        if (!camera.available) throw UnavailableException("Camera is unavailable")
        require(group.features.toSet() in camera.supportedGroups) { "Unsupported feature group ${group.features}" }
    }
}
