// Stand-in for the RTSP library's header-name table (outside code; not rebuilt): canonical spellings of RTSP headers.
package header

object HeaderNames {
    // Standard RTSP (RFC 2326 / RFC 7826) header names in their usual spelling.
    private val STANDARD = listOf(
        "Accept", "Allow", "Authorization", "Bandwidth", "Blocksize", "Cache-Control", "Connection",
        "Content-Base", "Content-Encoding", "Content-Language", "Content-Length", "Content-Location",
        "Content-Type", "CSeq", "Date", "Expires", "Location", "Proxy-Authenticate", "Proxy-Require",
        "Public", "Range", "RTP-Info", "RTCP-Interval", "Scale", "Session", "Speed", "Supported",
        "Timestamp", "Transport", "User-Agent", "Via", "WWW-Authenticate",
    )

    /** The standard spelling of [name], matched ignoring case; any other name is returned as given. */
    @JvmStatic
    fun canonical(name: String): String = STANDARD.firstOrNull { it.equals(name, ignoreCase = true) } ?: name
}
