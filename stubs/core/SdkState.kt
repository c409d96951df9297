// Stand-in for the monitoring SDK's core state: configuration values, providers and per-feature contexts.
package core

import java.util.concurrent.ConcurrentHashMap

class SdkState(
    var site: String = "", var clientToken: String = "", var serviceName: String = "", var envName: String = "",
    var packageVersion: PackageVersion = PackageVersion(""), var variant: String = "", var sdkVersion: String = "",
    var sourceName: String = "", var timeProvider: TimeProvider = TimeProvider(), var isMainProcess: Boolean = true,
    var networkInfoProvider: NetworkInfoProvider = NetworkInfoProvider(null),
    var androidInfoProvider: AndroidInfoProvider = AndroidInfoProvider(),
    var userInfoProvider: UserInfoProvider = UserInfoProvider(emptyMap()),
    var trackingConsentProvider: TrackingConsentProvider = TrackingConsentProvider(""), var appBuildId: String? = null
) {
    val featureContexts = ConcurrentHashMap<String, Map<*, *>>()
}
