// Stand-in for the camera library's image (still) capture use case (outside code; not rebuilt).
package core

import groups.UseCaseKind

class StillCapture : CameraUseCase(UseCaseKind.IMAGE_CAPTURE)
