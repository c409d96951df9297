// Stand-in for the logging SDK core (outside code; not rebuilt): answers with its registered features.
package sdk

import features.NebulaFeatureLogger

fun interface NebulaLoggerProvider {
    fun getFeature(name: String): NebulaFeatureLogger?
}
