// Stand-in for the monitoring SDK's context snapshot.
package context

data class SdkContext(
    val site: String, val clientToken: String, val service: String, val env: String, val version: String,
    val variant: String, val source: String, val sdkVersion: String, val time: TimeInfo, val processInfo: ProcessInfo,
    val networkInfo: Any?, val deviceInfo: DeviceInfo, val userInfo: Map<String, Any?>, val trackingConsent: String,
    val appBuildId: String?, val featuresContext: Map<String, Map<*, *>>
)
