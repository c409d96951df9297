// Stand-ins for the camera pipeline's types (outside code; short machine-made names): the pipe that creates camera
// graphs (x_2), a graph's config (j_2) and id (n_2), request keys (Q_2), a request (f0_2), a request source (h0_2).
package E

import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

class k0_2<T>

class x_2 {
    /** The lock graphs are created under. */
    @JvmField
    val c = Any()

    /** Set once the pipe is closed. */
    @JvmField
    var d = false

    val graphs = ArrayList<n_2>()

    fun c(config: j_2, graphId: n_2): n_2 {
        graphs.add(graphId)
        return graphId
    }
}

class j_2

class n_2(val name: String) {
    companion object {
        /** The counter graph names are numbered from. */
        @JvmField
        val b = AtomicInteger()
    }
}

class Q_2<T>(val name: String)

class f0_2(val streams: List<Any?>)

interface h0_2 {
    fun T(): Long
    fun E(): Boolean
    fun getRequest(): f0_2
    fun w(): Map<Any, Any?>
    fun <T> a(key: Q_2<T>, default: T): T
    fun <T> b(key: Q_2<T>): T?
    fun <T : Any> p(type: KClass<T>): T?
}
