// Stand-in for the listener told of connectivity changes (outside code; not rebuilt).
package app.network

fun interface ConnectivityListener {
    fun onChanged(status: List<String>)
}
