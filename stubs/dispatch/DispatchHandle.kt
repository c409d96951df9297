// Stand-in for a Play services dispatch handle (outside code; not rebuilt).
package dispatch

open class DispatchHandle
