// Stand-in for Flutter's event channel stream handler (outside code; not rebuilt).
package stream

interface StreamListener {
    fun startSession(arguments: Any?, sink: EventEmitter?)
    fun onCancel()
}
