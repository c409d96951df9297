// Stand-in for a one-argument mapping function interface.
package function

fun interface Mapper {
    fun apply(input: Any?): Any?
}
