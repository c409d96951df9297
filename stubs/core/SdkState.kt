// Stand-in for the monitoring SDK's core state: configuration values, providers and per-feature contexts.
package core

import java.util.concurrent.ConcurrentHashMap

class SdkState(
    var site: String, var clientToken: String, var serviceName: String, var envName: String,
    var packageVersion: PackageVersion, var variant: String, var sdkVersion: String, var sourceName: String,
    var timeProvider: TimeProvider, var isMainProcess: Boolean, var networkInfoProvider: NetworkInfoProvider,
    var androidInfoProvider: AndroidInfoProvider, var userInfoProvider: UserInfoProvider,
    var trackingConsentProvider: TrackingConsentProvider, var appBuildId: String?
) {
    val featureContexts = ConcurrentHashMap<String, Map<*, *>>()
}
