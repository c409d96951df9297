// Stand-in for a shared default value (outside code; not rebuilt).
package defaults

class DefaultValue private constructor() {
    companion object {
        @JvmField
        val INSTANCE = DefaultValue()
    }
}
