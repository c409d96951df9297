// Stand-in for the insertion-ordered map (outside code; not rebuilt).
package app.collections

class OrderedMap<K, V> : LinkedHashMap<K, V>()
