// Stand-ins for coroutine types (outside code; short machine-made names): a completable job (p_2) and an element
// kind (u_2).
package la

class p_2 {
    var completed = false
    var value: Any? = null

    fun U(value: Any?) {
        this.value = value
        completed = true
    }
}

class u_2 : P9.i_2
