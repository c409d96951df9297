// Stand-in for a queue owner (outside code; short machine-made name).
package Da

class y_2 {
    @JvmField
    val e = ArrayDeque<Any?>()
}
