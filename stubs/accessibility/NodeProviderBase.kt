// Stand-in for the accessibility compat library's node provider wrapper (outside code; not rebuilt).
package accessibility

import app.channel.DispatchHolder

open class NodeProviderBase(@JvmField val compat: DispatchHolder)
