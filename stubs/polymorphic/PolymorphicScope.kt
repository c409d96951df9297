// Stand-in for the serialization library's polymorphic serializer scope (outside code; not rebuilt).
package polymorphic

import kotlin.reflect.KClass

class PolymorphicScope(val baseClass: KClass<*>)
