// Stand-in for the SDK's tracking-consent holder (outside code; not rebuilt).
package consent

class ConsentHolder(private val consent: Any?) {
    fun consentValue(): Any? = consent
}
