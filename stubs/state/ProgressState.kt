// Stand-in for the SDK's in-progress lifecycle states.
package state

class ProgressState(level: Int) : LifecycleState(level)
