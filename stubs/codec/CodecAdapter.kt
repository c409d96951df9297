// Stand-in for the media player's codec adapter interface (outside code; not rebuilt).
package codec

import android.os.Bundle
import crypto.CryptoBuffer

interface CodecAdapter {
    fun queueBuffer(slot: Int, size: Int, timestampUs: Long, flags: Int)
    fun queueSecureBuffer(slot: Int, crypto: CryptoBuffer, timestampUs: Long, flags: Int)
    fun setParameters(params: Bundle?)
    fun start()
    fun flush()
    fun shutdown()
}
