// Stand-in for the serialization library's polymorphic serializer (outside code; not rebuilt).
package descriptors

import kotlin.reflect.KClass

class PolymorphicSerializer(val descriptor: SerialDescriptorImpl, val baseClass: KClass<*>)
