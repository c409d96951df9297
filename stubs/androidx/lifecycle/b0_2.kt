// Stand-in for androidx.lifecycle's view-model store owner (outside code; not rebuilt).
package androidx.lifecycle

open class b0_2 {
    val store = HashMap<String, Any>()
}
