// Stand-in for the fragment library's back stack record (q: committed; d: commit into its manager's pending actions).
package androidx.fragment.app

class BackStackRecord(private val manager: FragmentManager) {
    @JvmField var q = false

    fun d(allowStateLoss: Boolean): Int {
        check(!q) { "commit already called" }
        q = true
        manager.pendingActions.add(this)
        return manager.backStack.size
    }
}
