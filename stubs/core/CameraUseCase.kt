// Stand-in for the camera library's use case base class (outside code; not rebuilt).
package core

import groups.UseCaseKind

/** A use case of the given [kind]; a video capture is a plain use case of kind VIDEO_CAPTURE. */
open class CameraUseCase(@JvmField val kind: UseCaseKind)
