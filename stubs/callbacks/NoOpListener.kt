// Stand-in for a completion listener that ignores the completed task.
package callbacks

import java.util.function.Consumer

class NoOpListener : Consumer<Any?> {
    override fun accept(t: Any?) {}

    companion object {
        @JvmField val INSTANCE = NoOpListener()
    }
}
