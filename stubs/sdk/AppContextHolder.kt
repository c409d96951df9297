// Stand-in for the Facebook SDK's global settings holder (outside code; not rebuilt).
package sdk

class AppContextHolder private constructor() {
    companion object {
        @JvmField
        val INSTANCE = AppContextHolder()

        private const val DEFAULT_GRAPH_VERSION = "v17.0"

        @JvmStatic
        fun graphVersion(): String = DEFAULT_GRAPH_VERSION
    }
}
