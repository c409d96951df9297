// Stand-in for the worker's coroutine job (outside library; not rebuilt).
package app.futures

class CancellableJob {
    var cancelled = false
    var cause: Throwable? = null

    // Cancels the job with the given cause.
    fun b(cause: Throwable?) {
        cancelled = true
        this.cause = cause
    }
}
