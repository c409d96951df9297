// Stand-in for the telemetry event identity (outside code; not rebuilt).
package telemetry

data class IdentityKey(val value: String)
