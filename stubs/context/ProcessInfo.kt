// Stand-in for the monitoring SDK's process info.
package context

data class ProcessInfo(val isMainProcess: Boolean)
