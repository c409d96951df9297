// Stand-in for the camera device's info (outside code; not rebuilt): answers from the features and groups it is given.
package camerainfo

import feature.CameraFeature

class CameraDetails(
    /** Features this camera supports one by one. */
    @JvmField val supportedFeatures: Set<CameraFeature>,
    /** Feature combinations this camera supports together. */
    @JvmField val supportedGroups: List<Set<CameraFeature>>,
    /** False once the camera is no longer available. */
    @JvmField var available: Boolean = true,
)
