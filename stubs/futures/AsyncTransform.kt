// Stand-in for the futures library's async function interface.
package futures

import future.ResultFuture

interface AsyncTransform {
    fun apply(input: Any?): ResultFuture
}
