// Stand-ins for camera library constants (outside code; short machine-made names).
package I9

object Y_2 {
    @JvmField val h = 1
}

object e0_2 {
    @JvmField val c = 2
}

object i0_2 {
    @JvmField val d = 3
}
