// Stand-in for the SDK's feature event logger (outside code; not rebuilt).
package features

import core.FeatureProvider

class FeatureLogger(val feature: FeatureProvider)
