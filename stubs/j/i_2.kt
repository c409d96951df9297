// Stand-in for AndroidX's AppCompatActivity (short machine-made name); its findViewById is declared in Kotlin, as the
// library's own, so that callers infer the view type.
package j

import android.view.View
import androidx.fragment.app.FragmentActivity

open class i_2 : FragmentActivity() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<View>(id) as T
}
