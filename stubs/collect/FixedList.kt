// Stand-in for the collections library's immutable list (outside code; not rebuilt).
package collect

abstract class FixedList(private val items: List<Any?>) : List<Any?> by items {
    override fun equals(other: Any?): Boolean = items == other

    override fun hashCode(): Int = items.hashCode()

    override fun toString(): String = items.toString()
}
