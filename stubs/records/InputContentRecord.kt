// Stand-in for the compat library's plain input content record (outside code; not rebuilt).
package records

import android.content.ClipDescription
import android.net.Uri

class InputContentRecord(
    @JvmField val contentUri: Uri,
    @JvmField val description: ClipDescription,
    @JvmField val linkUri: Uri?,
    @JvmField val kind: Int,
)
