// Stand-in for AndroidX's edge-to-edge window set-up (short machine-made name): transparent system bars.
package K0

import android.graphics.Color
import android.view.Window

object D0_2 {
    @JvmStatic
    fun r(window: Window) {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
