// Stand-in for the reasons a batch is removed (outside code; not rebuilt).
package app.removal

enum class RemovalReason { CLEARED }
