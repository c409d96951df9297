// Stand-in for the accessibility compat library's API 26 node provider wrapper (outside code; not rebuilt).
package accessibility

import app.channel.DispatchHolder

class NodeProviderApi26(compat: DispatchHolder) : NodeProviderBase(compat)
