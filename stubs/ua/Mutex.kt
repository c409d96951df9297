// Stand-ins for a coroutine mutex and its owner (outside code; short machine-made names): e unlocks.
package ua

class c_2 {
    var locked = true

    fun e(owner: Any?) {
        locked = false
    }
}

class b_2
