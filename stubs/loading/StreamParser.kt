// Stand-in for the media library's manifest parser interface (outside code; not rebuilt).
package loading

import android.net.Uri
import datasource.SourceInputStream
import java.io.IOException

interface StreamParser {
    @Throws(IOException::class)
    fun parseXml(input: Uri, callback: SourceInputStream?): Any?
}
