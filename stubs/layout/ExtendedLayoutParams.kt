// Stand-in for the recycler view's layout params with item decoration insets (outside code; not rebuilt).
package layout

import android.graphics.Rect
import android.view.ViewGroup

class ExtendedLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    /** Insets added by item decorations around the child. */
    @JvmField
    val insets = Rect()
}
