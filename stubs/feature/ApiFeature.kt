// Stand-in for Play services' feature descriptor: a name and a version.
package feature

class ApiFeature(val name: String, private val v: Long) {
    fun version(): Long = v
}
