// Stand-in for the camera library's rotation helper (short machine-made name): a Surface rotation in degrees.
package W6

import android.view.Surface

object J6_2 {
    @JvmStatic
    fun b(rotation: Int): Int = when (rotation) {
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> throw IllegalArgumentException("Unsupported surface rotation: $rotation")
    }
}
