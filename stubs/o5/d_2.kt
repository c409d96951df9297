// Stand-in for Meta SDK's user-id store (short machine-made name).
package o5

object d_2 {
    @JvmField
    var c = false

    @JvmField
    var userId: String? = null

    @JvmStatic
    fun a() {
        c = true
    }
}
