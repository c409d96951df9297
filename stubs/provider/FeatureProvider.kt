// Stand-in for a feature provider handed to a dispatcher (outside code; not rebuilt): the SDK core that answers with its features.
package provider

import sdk.NebulaLoggerProvider

interface FeatureProvider : NebulaLoggerProvider
