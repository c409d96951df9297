// Stand-in for an outside notification set-up step that runs before the channel is made; nothing to prepare here.
package setup

object NotificationSetup {
    @JvmStatic
    fun prepare() {}
}
