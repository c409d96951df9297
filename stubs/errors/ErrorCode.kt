// Stand-in for the geolocator plugin's error codes.
package errors

enum class ErrorCode { errorWhileAcquiringPosition }
