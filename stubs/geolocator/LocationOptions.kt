// Stand-in for the geolocator plugin's location options.
package geolocator

class LocationOptions(val useMslAltitude: Boolean)
