// Stand-in for the profile installer's diagnostics callback (outside code; not rebuilt).
package diagnostics

interface DiagnosticsListener {
    fun reportResult(resultCode: Int, params: Any?)
    fun logCompressedProfile()
}
