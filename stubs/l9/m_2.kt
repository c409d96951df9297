// Stand-in for Flutter's fragment activity (a host, not rebuilt), under its short machine-made name: onCreate makes
// the engine and hands it to f, as Flutter's configureFlutterEngine.
package l9

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import m9.c_2

open class m_2 : FragmentActivity() {
    class Delegate(@JvmField val q1: Settings?)

    class Settings(@JvmField val g: Boolean)

    /** The host's delegate; none here, so plugins are registered by the app. */
    @JvmField
    var a: Delegate? = null

    lateinit var flutterEngine: c_2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = c_2(this)
        f(flutterEngine)
    }

    open fun f(flutterEngine: c_2) {}
}
