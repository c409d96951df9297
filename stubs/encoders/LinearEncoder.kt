// Stand-in for the barcode library's EAN-13 writer (outside code; not rebuilt): answers with what it is given.
package encoders

import barcode.CodeFormat
import matrix.BitGrid
import java.util.EnumMap

class LinearEncoder(@JvmField val kind: Int) {
    fun encodeUpcAAsEan13(contents: String?, format: CodeFormat?, hints: EnumMap<*, *>?): BitGrid? =
        BitGrid(contents, format, hints)
}
