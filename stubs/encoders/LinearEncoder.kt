// Hands on to the barcode library's EAN-13 writer (com.google.zxing:core), under the names the code calls.
package encoders

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.common.BitMatrix
import java.util.EnumMap

class LinearEncoder(@JvmField val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun encodeUpcAAsEan13(contents: String?, format: BarcodeFormat?, hints: EnumMap<*, *>?): BitMatrix? =
        EAN13Writer().encode(contents, format, 0, 0, hints as Map<EncodeHintType, *>?)
}
