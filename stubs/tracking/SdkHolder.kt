// Stand-in for the SDK core holder (outside code; not rebuilt).
package tracking

class SdkHolder(val sdkCore: SdkCore) {
    class SdkCore(private val features: Map<String, Any?>) {
        fun getFeature(name: String): Any? = features[name]
    }
}
