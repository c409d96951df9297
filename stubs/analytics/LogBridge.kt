// Stand-in for the analytics SDK's log bridge, a component hosted by the SDK.
package analytics

import component.HostedComponent

class LogBridge(override val host: Any?) : HostedComponent
