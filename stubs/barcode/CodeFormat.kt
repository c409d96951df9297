// The barcode library's format enum (com.google.zxing:core), under the name the code calls.
package barcode

typealias CodeFormat = com.google.zxing.BarcodeFormat
