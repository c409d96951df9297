// Stand-in for the camera library's unsupported resolution result (outside code; not rebuilt).
package resolution

object UnsupportedResult : ResolutionResult
