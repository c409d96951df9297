// Stand-in for a future completer (outside code; short machine-made name): a sets, b cancels, c fails.
package m0

class i_2<T> {
    var value: T? = null
    var cancelled = false
    var failure: Throwable? = null

    fun a(value: T?) {
        this.value = value
    }

    fun b() {
        cancelled = true
    }

    fun c(failure: Throwable) {
        this.failure = failure
    }
}
