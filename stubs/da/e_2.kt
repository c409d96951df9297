// Stand-in for an id source (outside code; short machine-made name): hands out increasing ids.
package da

class e_2 {
    private var next = 0

    fun d(): Int = next++

    companion object {
        @JvmField
        val a = e_2()
    }
}
