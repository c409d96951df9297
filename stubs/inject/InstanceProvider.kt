// Stand-in for a dependency-injection provider interface.
package inject

fun interface InstanceProvider {
    fun get(): Any?
}
