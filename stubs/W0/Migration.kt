// Stand-ins for the data-store migration types (outside code; short machine-made names): the keys to migrate
// (n_2.a), a migration of those keys (m_2) and when it runs (l).
package W0

object n_2 {
    /** Every key of the preferences file. */
    @JvmField
    val a: Set<String> = emptySet()
}

class m_2(val keys: Set<String>, val transform: Any?)

class l(val kind: Int, val condition: Any?)
