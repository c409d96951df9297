// Stand-in for the compat library's content info (outside code; not rebuilt).
package content

import wrappers.ContentInfoBuilderHolder

class ContentResult(@JvmField val holder: ContentInfoBuilderHolder)
