// Stand-in for a listener registration entry (outside code; not rebuilt).
package sequence

class ListenerEntry(@JvmField val retained: Boolean)
