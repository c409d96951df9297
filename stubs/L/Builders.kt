// Stand-ins for the camera library's types (outside code; short machine-made names): an item with a value (I0_2),
// an owner with a value (y_2) and a use-case config builder (I_2: a is its kind, b its options).
package L

import R.g0_2

class I0_2(@JvmField val h: Any?)

class y_2(@JvmField val m: Any?)

class I_2(@JvmField val a: Int, @JvmField val b: Options) {
    class Options(val map: HashMap<Any, Any?>) {
        fun m(key: Any, value: Any?) {
            map[key] = value
        }
    }

    fun f(): g0_2 = g0_2(HashMap(b.map))
}
