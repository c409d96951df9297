// Stand-in for a gesture listener (outside code; not rebuilt).
package gestures

import android.view.GestureDetector

open class GestureHandler : GestureDetector.SimpleOnGestureListener()
