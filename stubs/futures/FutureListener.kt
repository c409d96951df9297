// Stand-in for a future's completion callback (outside code; not rebuilt).
package futures

interface FutureListener {
    fun completeVoid(result: Any?)
    fun onFailure(throwable: Throwable)
}
