// Stand-in for the monitoring SDK's context provider interface.
package core

import context.SdkContext

interface ContextSource {
    fun getParams(key: String): Map<*, *>
    fun putParams(key: String, map: HashMap<*, *>)
    fun getContext(): SdkContext
}
