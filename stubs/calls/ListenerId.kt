// Stand-in for Play services' listener key: the listener and its type name.
package calls

data class ListenerId(val listener: Any?, val type: String)
