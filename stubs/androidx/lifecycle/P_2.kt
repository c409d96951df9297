// Stand-in for androidx.lifecycle's saved-state support (outside code; not rebuilt).
package androidx.lifecycle

object P_2 {
    /** The owner's saved-state handles holder, made on first use and kept in the owner's store. */
    @JvmStatic
    fun e(owner: b0_2): Any = owner.store.getOrPut("androidx.lifecycle.internal.SavedStateHandlesVM") { HashMap<String, Any?>() }
}
