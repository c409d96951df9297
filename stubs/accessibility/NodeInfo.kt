// Stand-in for the accessibility compat library's node info (outside code; not rebuilt).
package accessibility

class NodeInfo
