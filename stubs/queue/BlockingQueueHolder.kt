// Stand-in for the SDK's back-pressured queue (outside code; not rebuilt).
package queue

import java.util.concurrent.BlockingQueue

class BlockingQueueHolder(val queue: BlockingQueue<*>)
