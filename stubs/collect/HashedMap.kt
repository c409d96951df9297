// Stand-in for the collections library's compact hash map, which keeps insertion order (outside code; not rebuilt).
package collect

class HashedMap<K, V> private constructor() : LinkedHashMap<K, V>() {
    companion object {
        @JvmStatic
        fun <K, V> create(): HashedMap<K, V> = HashedMap()
    }
}
