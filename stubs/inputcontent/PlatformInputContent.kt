// Stand-in for the compat library's platform-backed input content (outside code; not rebuilt).
package inputcontent

import android.content.ClipDescription
import android.net.Uri

class PlatformInputContent(@JvmField val contentUri: Uri, @JvmField val description: ClipDescription, @JvmField val linkUri: Uri?)
