// Stand-in for the recycler's view-bounds callback (outside code; not rebuilt).
package recycler

import android.view.View

interface LayoutHost {
    val remainingPixels: Int
    val parentStart: Int
    fun getChildAt(index: Int): View?
    fun getRightSpace(child: View?): Int
    fun getLeftSpace(child: View?): Int
}
