// Stand-in for the barcode library's bit matrix (outside code; not rebuilt): holds what the writer encoded.
package matrix

import barcode.CodeFormat
import java.util.EnumMap

class BitGrid(@JvmField val contents: String?, @JvmField val format: CodeFormat?, @JvmField val hints: EnumMap<*, *>?)
