// Stand-ins for the camera library's use-case types (outside code; short machine-made names): a deferred surface
// (Y_2), a camera state (I_2), a use-case config with its option keys (g0_2), an attached camera (E_2), a tag bundle
// (P0_2), and the use case whose rotation is updated (UseCaseBase).
package R

import L.I_2 as Builder

class Y_2 {
    var released = false

    fun b() {
        released = true
    }
}

class I_2(@JvmField val a: Any?)

class g0_2(val options: Map<Any, Any?>) {
    /** The target rotation, or [default] when none is set. */
    fun M(default: Int): Int = options[k0] as Int? ?: default

    fun a(key: Any, default: Any?): Any? = options[key] ?: default

    companion object {
        @JvmField val k0 = "camerax.core.imageOutput.targetRotation"
        @JvmField val l0 = "camerax.core.imageOutput.appTargetRotation"
        @JvmField val n0 = "camerax.core.imageOutput.targetResolution"
    }
}

class E_2(private val info: Any?) {
    fun m(): Any? = info
}

class P0_2

open class UseCaseBase(@JvmField var f: Any?, @JvmField val kind: Int = 2) {
    @JvmField var h: Any? = f
    @JvmField var e: Any? = null
    @JvmField var j: Any? = null
    var camera: E_2? = null
    var changes = 0

    /** A builder holding the options of [config]. */
    fun m(config: Any?): Builder = Builder(kind, Builder.Options(HashMap((config as g0_2).options)))

    fun d(): E_2? = camera

    /** The config merged with the camera's: here the use case's own options. */
    fun p(cameraInfo: Any?, extended: Any?, defaults: Any?): Any? = f

    fun J() {
        changes++
    }
}
