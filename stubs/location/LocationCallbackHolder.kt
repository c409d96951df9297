// Stand-in for Play services' location callback holder, which keeps its listener registration.
package location

import com.google.android.gms.internal.measurement.K1_2

class LocationCallbackHolder(val registration: K1_2)
