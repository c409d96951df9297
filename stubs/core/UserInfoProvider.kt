// Stand-in for the monitoring SDK's user info provider; answers the user info it was given.
package core

class UserInfoProvider(var info: Map<String, Any?>) {
    fun userInfo(): Map<String, Any?> = info
}
