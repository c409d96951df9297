// Stand-in for AndroidX's WindowCompat.setDecorFitsSystemWindows (short machine-made name).
package W6

import android.os.Build
import android.view.Window

object t5_2 {
    @JvmStatic
    fun a(window: Window, decorFitsSystemWindows: Boolean) {
        if (Build.VERSION.SDK_INT >= 30) window.setDecorFitsSystemWindows(decorFitsSystemWindows)
    }
}
