// Stand-in for the recycler layout helper's view of its layout manager (outside code; not rebuilt).
package layout

import android.view.View

interface LayoutHost {
    val remaining: Int
    val count: Int
    fun getChildAt(i: Int): View?
    fun getDecoratedTop(view: View): Int
    fun getDecoratedBottom(view: View): Int
}
