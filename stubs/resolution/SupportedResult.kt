// Stand-in for the camera library's supported resolution result (outside code; not rebuilt).
package resolution

import groups.ResolvedFeatures

class SupportedResult(@JvmField val group: ResolvedFeatures) : ResolutionResult
