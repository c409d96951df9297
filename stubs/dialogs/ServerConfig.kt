// Stand-in for the Facebook SDK's server protocol settings (outside code; not rebuilt).
package dialogs

object ServerConfig {
    private const val DOMAIN = "facebook.com"

    @JvmStatic
    fun dialogAuthority(): String = "m.$DOMAIN"
}
