// Stand-in for the serialization library's Unit serializer (outside code; not rebuilt).
package serializers

class UnitSerializer
