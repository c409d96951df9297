// Stand-in for the SDK's initial lifecycle state.
package state

object InitialState : LifecycleState(0)
