// Stand-in for the support library's precondition checks.
package support

object StateChecks {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
