// The barcode library's bit matrix (com.google.zxing:core), under the name the code calls.
package matrix

typealias BitGrid = com.google.zxing.common.BitMatrix
