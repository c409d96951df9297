// Stand-in for the compat library's content flag helper (outside code; not rebuilt): hands on to ContentInfo.Builder.
package flags

import android.view.ContentInfo

object ContentFlags {
    @JvmStatic
    fun setFlags(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }
}
