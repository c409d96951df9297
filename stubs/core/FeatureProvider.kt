// Stand-in for the SDK instance / feature naming (outside code; not rebuilt).
package core

class FeatureProvider(private val name: String) {
    fun getName(): String = name
}
