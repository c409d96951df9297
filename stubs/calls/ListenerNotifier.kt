// Stand-in for Play services' listener notifier interface.
package calls

interface ListenerNotifier {
    fun onLocationResult(value: Any?)
}
