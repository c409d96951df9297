// Stand-in for the monitoring SDK's app version provider.
package core

class PackageVersion(var name: String) {
    fun version(): String = name
}
