// Stand-in for the RUM resource identifier (outside code; not rebuilt).
package h5

class a_2(val key: Any?)
