// Stand-in for the window library's layout-info callback.
package layout

fun interface WindowLayoutCallback {
    fun onLayoutChanged(info: Any?)
}
