// Stand-in for the SDK's build version info (outside code; not rebuilt).
package buildinfo

class VersionInfo(val sdkInt: Int)
