// Stand-in for the geolocator plugin's location listener: its manager and its options (may be null).
package geolocator

class LocationListener(val manager: PositionManager, val options: LocationOptions?)
