// Stand-ins for the data-store's preferences (outside code; short machine-made names): typed keys (f_2) and a
// mutable preferences map (c_2: a all entries, e set, d remove).
package X0

data class f_2<T>(val name: String)

class c_2(initial: Map<f_2<*>, Any> = emptyMap()) {
    private val map = LinkedHashMap<f_2<*>, Any>(initial)

    fun a(): Map<f_2<*>, Any> = LinkedHashMap(map)

    fun <T : Any> e(key: f_2<T>, value: T) {
        map[key] = value
    }

    fun d(key: f_2<*>) {
        map.remove(key)
    }
}
