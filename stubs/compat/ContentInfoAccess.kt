// Stand-in for the core compat library's content info interface (outside code; not rebuilt).
package compat

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoAccess {
    fun getClip(): ClipData?
    fun getFlags2(): Int
    fun getSource2(): Int
    fun getContentInfo(): ContentInfo?
}
