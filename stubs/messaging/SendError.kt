// Stand-in for Firebase's SendException.
package messaging

class SendError(message: String?) : Exception(message)
