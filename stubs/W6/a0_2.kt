// Stand-in for the camera library's typed option key (short machine-made name): a name and its value's class.
package W6

import kotlin.reflect.KClass

data class a0_2(val name: String, val type: KClass<*>) {
    companion object {
        @JvmStatic
        fun a(name: String, type: KClass<*>) = a0_2(name, type)
    }
}
