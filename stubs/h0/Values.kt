// Stand-ins for camera state values (outside code; short machine-made names).
package h0

class d_2

object h_2 {
    @JvmField
    val b = Any()
}
