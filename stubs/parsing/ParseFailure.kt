// Stand-in for the media library's parser exception (outside code; not rebuilt).
package parsing

import java.io.IOException

class ParseFailure(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun malformedManifest(message: String?, cause: Throwable?): ParseFailure = ParseFailure(message, cause)
    }
}
