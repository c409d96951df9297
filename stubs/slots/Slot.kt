// Stand-in for the serialization library's element slot (outside code; not rebuilt).
package slots

class Slot
