// Stand-in for Meta SDK's background executor set-up (short machine-made name): tasks run on the caller's thread.
package e7

import o5.k

object C_2 {
    @JvmStatic
    fun w() {
        k.executor = java.util.concurrent.Executor { it.run() }
    }
}
