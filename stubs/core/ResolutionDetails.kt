// Stand-in for the camera library's resolution info value (outside code; not rebuilt).
package core

import android.graphics.Rect
import android.util.Size

data class ResolutionDetails(val size: Size, val cropRect: Rect, val rotationDegrees: Int)
