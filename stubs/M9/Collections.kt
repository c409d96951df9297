// Stand-in for Kotlin's collection helper under a short machine-made name: joining an array (h_2.s).
package M9

object h_2 {
    @JvmStatic
    fun s(array: Array<*>, transform: (Any?) -> Any?, mask: Int): String =
        array.joinToString(", ", "[", "]") { transform(it).toString() }
}
