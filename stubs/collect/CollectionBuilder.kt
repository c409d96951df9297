// Stand-in for the collections library's immutable collection builder (outside code; not rebuilt).
package collect

abstract class CollectionBuilder {
    abstract fun add(element: Any?): CollectionBuilder

    abstract fun build(): FixedList
}
