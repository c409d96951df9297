// Stand-in for the camera library's use case type helpers (outside code; not rebuilt).
package helpers

import core.CameraUseCase
import groups.UseCaseKind

object UseCaseTypes {
    @JvmStatic
    fun isVideoCapture(useCase: CameraUseCase): Boolean = useCase.kind == UseCaseKind.VIDEO_CAPTURE
}
