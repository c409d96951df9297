// Stand-in for the SDK's user-agent inputs (outside code; not rebuilt).
package useragent

class UserAgentParams(val sdkVersion: String, val deviceInfo: DeviceInfo) {
    class DeviceInfo(val osVersion: String, val deviceModel: String, val buildId: String)
}
