// Stand-in for the camera library's camera-unavailable exception (outside code; not rebuilt).
package errors

class UnavailableException(message: String?) : Exception(message)
