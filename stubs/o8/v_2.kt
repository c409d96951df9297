// Stand-in for the SDK's sized store (outside code; not rebuilt).
package o8

class v_2(val capacity: Int)
