// Stand-in for a state flow factory (outside code; not rebuilt): a kotlinx MutableStateFlow.
package flow

import kotlinx.coroutines.flow.MutableStateFlow

object StateFlowFactory {
    @JvmStatic
    fun <T> create(value: T): MutableStateFlow<T> = MutableStateFlow(value)
}
