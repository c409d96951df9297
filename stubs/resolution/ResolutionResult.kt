// Stand-in for the camera library's feature group resolution result (outside code; not rebuilt).
package resolution

interface ResolutionResult
