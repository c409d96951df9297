// Stand-in for the coroutines library's MutableStateFlow factory (outside code; not rebuilt): the flow is a StateMachine.
package flow

import atomic.StateMachine
import sequence.SequenceState

object StateFlowFactory {
    @JvmStatic
    fun create(value: SequenceState): StateMachine = StateMachine(value)
}
