// Stand-in for the recycler view's layout manager (outside code; not rebuilt): keeps its width, padding and children.
package layout

import android.view.View

class RecyclerLayout(
    @JvmField var layoutWidth: Int,
    private val paddingLeft: Int,
    private val paddingRight: Int,
    private val children: List<View> = emptyList(),
) {
    fun getPaddingLeft(): Int = paddingLeft

    fun getPaddingRight(): Int = paddingRight

    fun getChildAt(i: Int): View? = children.getOrNull(i)
}
