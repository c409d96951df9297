// Stand-in for the camera library's image analysis use case (outside code; not rebuilt).
package core

import groups.UseCaseKind

class AnalysisUseCase : CameraUseCase(UseCaseKind.IMAGE_ANALYSIS)
