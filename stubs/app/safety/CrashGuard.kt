// Stand-in for the guard that disables a class once it has crashed (outside code; not rebuilt).
package app.safety

object CrashGuard {
    val disabled: MutableSet<Class<*>> = HashSet()

    @JvmStatic
    fun isDisabled(owner: Class<*>): Boolean = synchronized(disabled) { owner in disabled }

    // The throwable is swallowed and its class disabled.
    @JvmStatic
    fun handleThrowable(e: Throwable, owner: Class<*>) {
        synchronized(disabled) { disabled.add(owner) }
    }
}
