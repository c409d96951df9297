// Stand-in for the barcode library's writer interface (outside code; not rebuilt).
package barcode

import matrix.BitGrid
import java.util.EnumMap

interface CodeWriter {
    fun encodeUpcAAsEan13(s: String?, format: CodeFormat?, hints: EnumMap<*, *>?): BitGrid?
}
