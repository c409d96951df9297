// Stand-ins for the camera pipeline's camera2 types (outside code; short machine-made names): a completion owner
// (C0_2, I1_2 with its job), a graph whose events are kept (F1_2), an event (G1_2 around d_2), result metadata (s_2).
package F

import android.hardware.camera2.CaptureResult

open class C0_2

class I1_2(@JvmField val b: la.p_2) : C0_2()

class F1_2(@JvmField val e: Graph) {
    class Graph(@JvmField val f: Events)

    class Events {
        val received = ArrayList<Any>()

        fun k(event: Any) {
            received.add(event)
        }
    }
}

class d_2

data class G1_2(val state: d_2)

class s_2(private val values: Map<CaptureResult.Key<*>, Any?>) {
    fun c(key: CaptureResult.Key<*>): Any? = values[key]
}
