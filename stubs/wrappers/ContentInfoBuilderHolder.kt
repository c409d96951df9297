// Stand-in for a kind-coded wrapper of a content info or an event sink (outside code; not rebuilt).
package wrappers

import android.view.ContentInfo

class ContentInfoBuilderHolder(@JvmField val kind: Int, @JvmField val value: Any?) {
    constructor(info: ContentInfo) : this(0, info)
}
