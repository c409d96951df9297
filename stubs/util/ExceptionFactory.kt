// Stand-in for a runtime helper that builds the exception for an unexpected element of an iteration.
package util

object ExceptionFactory {
    @JvmStatic
    fun fromIterator(iterator: Iterator<*>): RuntimeException =
        IllegalStateException("Unexpected element: " + iterator.next())
}
