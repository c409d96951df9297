// Stand-in for the collections library's immutable list builder (outside code; not rebuilt).
package collect

/** Collects elements in insertion order; [expectedSize] is the initial capacity. */
class ListBuilder(expectedSize: Int) : CollectionBuilder() {
    private val elements = ArrayList<Any?>(expectedSize)

    override fun add(element: Any?): ListBuilder {
        elements.add(element ?: throw NullPointerException("null element"))
        return this
    }

    override fun build(): FixedList = if (elements.isEmpty()) ArrayFixedList.EMPTY else ArrayFixedList(elements.toList())
}
