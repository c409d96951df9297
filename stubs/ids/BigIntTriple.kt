// Stand-in for the SDK's three-part id (outside code; not rebuilt).
package ids

class BigIntTriple(val high: Long, val mid: Long, val low: Long)
