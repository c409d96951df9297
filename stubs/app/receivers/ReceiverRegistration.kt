// Stand-in for a registered broadcast receiver and its context (outside code; not rebuilt).
package app.receivers

class ReceiverRegistration(val context: Any?, val receiver: Any?)
