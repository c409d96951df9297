// Stand-in for the SDK's resettable lifecycle states.
package state

class ResettableState(level: Int) : LifecycleState(level)
