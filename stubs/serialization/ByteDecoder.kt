// Stand-in for the monitoring SDK's byte deserializer interface.
package serialization

interface ByteDecoder {
    fun decodeBytes(model: Any?): Any?
}
