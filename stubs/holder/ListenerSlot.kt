// Stand-in for Play services' listener holder slot; key is null when nothing is registered.
package holder

import calls.ListenerId

class ListenerSlot(@JvmField var key: ListenerId?)
