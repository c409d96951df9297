// Stand-in for Play services' location service binder proxy.
package location

import app.adapter.ServiceProxy

class LocationService : ServiceProxy()
