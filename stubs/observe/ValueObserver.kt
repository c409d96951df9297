// Stand-in for an observable's observer interface.
package observe

interface ValueObserver {
    fun job(value: Any?)
    fun onError(error: Throwable)
}
