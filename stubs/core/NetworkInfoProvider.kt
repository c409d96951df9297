// Stand-in for the monitoring SDK's network info provider; answers the latest info it was given.
package core

class NetworkInfoProvider(var latest: Any?) {
    fun latestNetworkInfo(): Any? = latest
}
