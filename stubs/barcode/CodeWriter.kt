// Stand-in for the barcode library's writer interface (outside code; not rebuilt).
package barcode

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import java.util.EnumMap

interface CodeWriter {
    fun encodeUpcAAsEan13(s: String?, format: BarcodeFormat?, hints: EnumMap<*, *>?): BitMatrix?
}
