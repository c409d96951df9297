// Stand-in for a timeout callback (outside code; not rebuilt).
package app.activity

class BaseCallback(private val onTimeout: Runnable) {
    companion object {
        // Fires the callback's timeout action.
        @JvmStatic
        fun trigger(callback: BaseCallback) = callback.onTimeout.run()
    }
}
