// Stand-in for the monitoring SDK's device info.
package context

data class DeviceInfo(
    val deviceName: String, val deviceBrand: String, val deviceModel: String, val deviceType: String,
    val deviceBuildId: String, val osName: String, val osVersion: String, val osMajorVersion: String,
    val architecture: String, val numberOfDisplays: Int, val localeInfo: LocaleInfo
)
