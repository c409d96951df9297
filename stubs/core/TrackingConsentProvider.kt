// Stand-in for the monitoring SDK's tracking consent provider; answers the consent it was given.
package core

class TrackingConsentProvider(var current: String) {
    fun consent(): String = current
}
