// Stand-in for the fragment library's launched-for-result record (a: fragment who, b: request code).
package androidx.fragment.app

class S(@JvmField val a: String, @JvmField val b: Int)
