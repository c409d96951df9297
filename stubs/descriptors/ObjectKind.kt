// Stand-in for the serialization library's structure kinds (outside code; not rebuilt).
package descriptors

enum class ObjectKind { OBJECT }
