// Stand-in for the serialization library's descriptor (outside code; not rebuilt).
package descriptors

import schema.Descriptor

class SerialDescriptorImpl(val serialName: String, val kind: Any, val typeParameters: Array<SerialDescriptorImpl>) : Descriptor {
    val elementNames = ArrayList<String>()
    val elementDescriptors = ArrayList<SerialDescriptorImpl>()

    fun element(name: String, descriptor: SerialDescriptorImpl) {
        require(name !in elementNames) { "Element with name '$name' is already registered in $serialName" }
        elementNames.add(name)
        elementDescriptors.add(descriptor)
    }
}
