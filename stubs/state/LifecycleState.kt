// Stand-in for the SDK's lifecycle states, ordered by level.
package state

abstract class LifecycleState(val level: Int)
