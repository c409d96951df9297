/*
 * Always supplies the same default request data: an empty request, 0 from T, true from E, no extra
 * entries, and every keyed or typed lookup answering with the caller's default or null.
 */
package camera.usecase

import E.Q_2
import E.f0_2
import E.h0_2
import kotlin.reflect.KClass

class DefaultRequestSource : h0_2 {
    private val request = f0_2(emptyList())

    override fun T(): Long = 0L
    override fun E(): Boolean = true
    override fun getRequest(): f0_2 = request
    override fun w(): Map<Any, Any?> = emptyMap()

    override fun <T> a(
        key: Q_2<T>,
        default: T
    ): T = default

    override fun <T> b(key: Q_2<T>): T? = null

    override fun <T : Any> p(type: KClass<T>): T? = null
}
