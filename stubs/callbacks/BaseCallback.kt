// Stand-in for Flutter's standard method codec used by an event channel (outside code; not rebuilt).
package callbacks

class BaseCallback private constructor() {
    companion object {
        @JvmField
        val INSTANCE = BaseCallback()
    }
}
