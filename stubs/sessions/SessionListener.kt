// Stand-in for a session listener interface (outside code; not rebuilt).
package sessions

interface SessionListener {
    fun applySession(sessionId: String, host: Boolean)
}
