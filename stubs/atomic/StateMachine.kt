// Stand-in for the coroutines library state flow whose state is swapped atomically (outside code; not rebuilt).
package atomic

import sequence.SequenceState
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class StateMachine(initial: SequenceState) {
    @Volatile
    @JvmField
    var state: SequenceState = initial

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<StateMachine, SequenceState> =
            AtomicReferenceFieldUpdater.newUpdater(StateMachine::class.java, SequenceState::class.java, "state")
    }
}
