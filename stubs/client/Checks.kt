// Stand-in for Play services' precondition checks.
package client

object Checks {
    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    @JvmStatic
    fun checkNotEmpty(value: String?, message: String): String {
        if (value.isNullOrEmpty()) throw IllegalArgumentException(message)
        return value
    }
}
