// Stand-in for Flutter's binary messenger (outside code; not rebuilt): keeps the handler set for each channel.
package messaging

open class MessageTransport {
    private val handlers = HashMap<String, Any>()

    fun setMessageHandler(channel: String, handler: Any?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun handlerFor(channel: String): Any? = handlers[channel]
}
