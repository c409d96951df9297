// Hands on to the barcode library's EAN-13 writer (com.google.zxing:core), under the names the code calls.
package encoders

import barcode.CodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.EAN13Writer
import matrix.BitGrid
import java.util.EnumMap

class LinearEncoder(@JvmField val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun encodeUpcAAsEan13(contents: String?, format: CodeFormat?, hints: EnumMap<*, *>?): BitGrid? =
        EAN13Writer().encode(contents, format, 0, 0, hints as Map<EncodeHintType, *>?)
}
