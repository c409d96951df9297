// Stand-in for the media library's parsed manifest (outside code; not rebuilt).
package manifest

class StreamManifest(@JvmField val baseUri: String, @JvmField val rootTag: String?)
