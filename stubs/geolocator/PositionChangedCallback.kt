// Stand-in for the geolocator plugin's position callback.
package geolocator

import android.location.Location

fun interface PositionChangedCallback {
    fun onPositionChanged(location: Location)
}
