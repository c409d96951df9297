// Stand-in for the geolocator plugin's fused location manager: its client, registered listener, callbacks and recorder.
package geolocator

import location.LocationClient

class PositionManager(
    val client: LocationClient,
    val listener: Any?,
    val positionChangedCallback: PositionChangedCallback?,
    val errorCallback: ErrorCallback?,
    val locationRecorder: LocationRecorder
)
