// Stand-in for the media library's platform utilities (outside code; not rebuilt).
package platform

object PlatformUtil {
    @JvmField
    val LABEL: String = "Util"
}
