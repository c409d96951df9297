// Stand-in for a coroutine dispatcher on a queue (outside code; not rebuilt).
package pool

import scheduling.DispatcherQueue

class DispatcherImpl(@JvmField val queue: DispatcherQueue)
