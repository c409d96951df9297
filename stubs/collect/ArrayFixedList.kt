// Stand-in for the collections library's array-backed immutable list (outside code; not rebuilt).
package collect

class ArrayFixedList(items: List<Any?>) : FixedList(items) {
    companion object {
        @JvmField
        val EMPTY: FixedList = ArrayFixedList(emptyList())
    }
}
