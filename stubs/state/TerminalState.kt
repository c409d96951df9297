// Stand-in for the SDK's terminal lifecycle states.
package state

class TerminalState(level: Int) : LifecycleState(level)
