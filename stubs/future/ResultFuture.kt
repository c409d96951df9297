// Stand-in for a listenable future that already holds its value.
package future

class ResultFuture(private val value: Any?) {
    fun isDone(): Boolean = true
    fun get(): Any? = value
}
