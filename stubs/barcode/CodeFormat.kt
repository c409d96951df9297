// Stand-in for the barcode library's format enum (outside code; not rebuilt).
package barcode

enum class CodeFormat { EAN_13, UPC_A }
