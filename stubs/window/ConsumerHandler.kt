// Stand-in for the window library's proxy handler: a Consumer's accept(value) reaches the callback, cast to the consumer type.
package window

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import layout.WindowLayoutCallback
import kotlin.reflect.KClass
import kotlin.reflect.cast

class ConsumerHandler(private val consumerType: KClass<*>, private val callback: WindowLayoutCallback) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "accept" -> callback.onLayoutChanged(consumerType.cast(args!![0]))
        "equals" -> proxy === args!![0]
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> "ConsumerProxy(" + consumerType.java.name + ")"
        else -> throw UnsupportedOperationException(method.name)
    }
}
