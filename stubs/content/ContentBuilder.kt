// Stand-in for the compat library's content info builder interface (outside code; not rebuilt).
package content

import android.net.Uri
import android.os.Bundle

interface ContentBuilder {
    fun build(): ContentResult
    fun setExtras(params: Bundle?)
    fun setLinkUri(uri: Uri?)
    fun setFlags(flags: Int)
}
