// Stand-in for the camera library's preview use case (outside code; not rebuilt).
package core

import groups.UseCaseKind

class PreviewUseCase : CameraUseCase(UseCaseKind.PREVIEW)
