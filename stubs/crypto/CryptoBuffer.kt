// Stand-in for the media player's crypto info (outside code; not rebuilt): holds the framework CryptoInfo.
package crypto

class CryptoBuffer(@JvmField val cryptoInfo: Any?)
