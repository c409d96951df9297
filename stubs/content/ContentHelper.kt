// Stand-in for the compat library's content info helpers (outside code; not rebuilt): hands on to ContentInfo.Builder.
package content

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

object ContentHelper {
    @JvmStatic
    fun createBuilder(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    @JvmStatic
    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) {
        builder.setExtras(extras)
    }

    @JvmStatic
    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri?) {
        builder.setLinkUri(uri)
    }
}
