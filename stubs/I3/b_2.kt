// Stand-in for the SDK's internal log levels (outside code; not rebuilt).
package I3

enum class b_2 { DEBUG }
