// Stand-in for the geolocator plugin's error callback.
package geolocator

import errors.ErrorCode

fun interface ErrorCallback {
    fun onError(code: ErrorCode)
}
