// Stand-in for Flutter's event channel (outside code; not rebuilt): registers its stream handler on the messenger.
package bridge

import callbacks.BaseCallback
import messaging.MessageTransport
import stream.StreamListener

class ChannelHandle(
    @JvmField val messenger: MessageTransport,
    @JvmField val name: String,
    @JvmField val codec: BaseCallback,
    @JvmField val kind: Int,
) {
    /** The handler Dart's listen and cancel reach. */
    var streamHandler: StreamListener? = null
        private set

    fun setStreamHandler(handler: StreamListener?) {
        streamHandler = handler
        messenger.setMessageHandler(name, if (handler == null) null else this)
    }
}
