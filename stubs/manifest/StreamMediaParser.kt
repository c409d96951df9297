// Stand-in for the media library's manifest XML parser (outside code; not rebuilt): reads the document to its end.
package manifest

import org.xmlpull.v1.XmlPullParser

class StreamMediaParser(private val baseUri: String) {
    fun parse(parser: XmlPullParser): StreamManifest {
        var rootTag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (rootTag == null && parser.eventType == XmlPullParser.START_TAG) rootTag = parser.name
        }
        return StreamManifest(baseUri, rootTag)
    }
}
