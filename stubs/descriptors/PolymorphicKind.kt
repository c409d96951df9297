// Stand-in for the serialization library's polymorphic kinds (outside code; not rebuilt).
package descriptors

enum class PolymorphicKind { BASE, CONTEXTUAL }
