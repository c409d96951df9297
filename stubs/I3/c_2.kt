// Stand-in for the SDK's internal log targets (outside code; not rebuilt).
package I3

enum class c_2 { MAINTAINER }
