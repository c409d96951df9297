// Stand-in for the window library's subscription: unregister calls the kept removal method with the same proxy.
package window

import java.lang.reflect.Method

class ListenerRegistration(private val method: Method, private val component: Any, private val proxy: Any) {
    fun unregister() {
        method.invoke(component, proxy)
    }
}
