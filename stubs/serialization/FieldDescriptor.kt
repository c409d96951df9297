// Stand-in for the serialization library's field descriptor (outside code; not rebuilt).
package serialization

class FieldDescriptor
