// Stand-in for the futures library's factory of completed futures.
package futures

import future.ResultFuture

object FutureFactory {
    @JvmStatic
    fun immediate(value: Any?): ResultFuture = ResultFuture(value)
}
