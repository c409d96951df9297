// Stand-in for the geolocator plugin's location recorder; keeps the locations it is given.
package geolocator

import android.location.Location

class LocationRecorder {
    val recorded = ArrayList<Location>()

    fun record(location: Location) { recorded.add(location) }
}
