// Stand-in for the serialization library's serializer factory (outside code; not rebuilt).
package serializers

import descriptors.SerialDescriptorImpl

object Serializers {
    /** A descriptor with the given name and the kind and elements of [descriptor]. */
    fun createSerializer(descriptor: SerialDescriptorImpl, serialName: String): SerialDescriptorImpl =
        SerialDescriptorImpl(serialName, descriptor.kind, descriptor.typeParameters).also { d ->
            descriptor.elementNames.forEachIndexed { i, n -> d.element(n, descriptor.elementDescriptors[i]) }
        }
}
