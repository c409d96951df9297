// Stand-ins for Kotlin's collection helpers under short machine-made names: joining an array (h_2.s) and a
// one-element list (k.e).
package M9

object h_2 {
    @JvmStatic
    fun s(array: Array<*>, transform: (Any?) -> Any?, mask: Int): String =
        array.joinToString(", ", "[", "]") { transform(it).toString() }
}

object k {
    @JvmStatic
    fun <T> e(element: T): List<T> = listOf(element)
}
