// Stand-in for Play services' LocationResult: the locations, oldest first (a).
package com.google.android.gms.location

import android.location.Location

class LocationResult(@JvmField val a: List<Location>)
