// Stand-in for a sequencer's lifecycle states (outside code; not rebuilt).
package sequence

enum class SequenceState { PENDING, CREATING, CREATED }
