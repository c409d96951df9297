/*
 * Maps one value to another according to the integer kind fixed at construction. Most branches
 * only cast the argument and return Unit, null, a flag or a field.
 */
package camera.usecase

import io.sentry.Integration
import io.sentry.flutter.SentryFlutterPlugin

class ValueMapper(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? {
        var result: la.u_2? = null
        when (kind) {
            0 -> {
                obj as E.k0_2<*>
                return Unit
            }
            1 -> {
                obj as Unit
                return true
            }
            2 -> {
                // Arrays are formatted through M9.h_2.s with a kind 2 mapper for their elements,
                // so nested arrays go through this same branch; other values use toString, and
                // null becomes the text null.
                return if (obj is Array<*>) M9.h_2.s(obj, ValueMapper(2), 25) else obj.toString()
            }
            3 -> {
                obj as List<*>
                return Unit
            }
            4 -> {
                obj as L9.m_2
                return null
            }
            5 -> {
                obj as L9.m_2
                val code = I9.Y_2.h
                return null
            }
            6 -> {
                obj as L9.m_2
                val code = I9.e0_2.c
                return null
            }
            7 -> {
                obj as L9.m_2
                val code = I9.i0_2.d
                return null
            }
            8 -> {
                return (obj as L.I0_2).h
            }
            9 -> {
                obj as Void?
                return h0.h_2.b
            }
            10 -> {
                // Adds 65536 to da.e_2.a.d(); a value of 0 gives 65536.
                return da.e_2.a.d() + 65536
            }
            // True only for null.
            11 -> return obj == null
            12 -> {
                return SentryFlutterPlugin.Companion.e(obj as Integration)
            }
            // Always throws: NullPointerException for null, ClassCastException for anything else.
            13 -> {
                if (obj == null) {
                    throw NullPointerException()
                }
                throw ClassCastException()
            }
            else -> {
                // Returns the element only when it is also an la.u_2, otherwise null; values that
                // are not P9.i_2 fail the cast first.
                val element = obj as P9.i_2
                if (element is la.u_2) {
                    result = element
                }
                return result
            }
        }
    }
}
