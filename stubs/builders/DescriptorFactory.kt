// Stand-in for the serialization library's descriptor builder (outside code; not rebuilt).
package builders

import descriptors.SerialDescriptorImpl

object DescriptorFactory {
    /** Builds the descriptor named [serialName], then lets [block] add its elements. */
    fun buildDescriptor(serialName: String, kind: Any, typeParameters: Array<SerialDescriptorImpl>, block: (Any?) -> Any?): SerialDescriptorImpl =
        SerialDescriptorImpl(serialName, kind, typeParameters).also { block(it) }
}
