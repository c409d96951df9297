// Stand-in for the fragment library's store of active fragments, found by their "who" key.
package androidx.fragment.app

class FragmentStore {
    val active = HashMap<String, Fragment>()

    fun o(who: String): Fragment? = active[who]
}
