// Stand-in for the serialization library's descriptor type (outside code; not rebuilt).
package schema

interface Descriptor
