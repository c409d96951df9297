// Stand-in for a small counter state (outside code; not rebuilt).
package state

class CounterState(@JvmField var value: Int)
