// Stand-in for the HTTP client's TLS handshake (outside code; not rebuilt).
package connection

import java.security.cert.Certificate

class CertificateHolder(val session: Session?) {
    class Session(private val certificates: List<Certificate>) {
        fun certificates(): List<Certificate> = certificates
    }
}
