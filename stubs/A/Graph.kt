// Stand-ins for the camera graph's types (outside code; short machine-made names): a queue owner (a_2) and the
// use-case graph context (l).
package A

class a_2 {
    @JvmField
    val g = ArrayDeque<Any?>()
}

class l
