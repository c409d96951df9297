// Stand-in for the camera library's stabilization mode enum (outside code; not rebuilt).
package stabilization

enum class StabilizationMode { OFF, ON, PREVIEW }
