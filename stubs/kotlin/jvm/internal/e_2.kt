// Machine-made short name for Kotlin's class reference (a KClass over a Java class).
package kotlin.jvm.internal

class e_2(val jClass: Class<*>) {
    fun cast(value: Any?): Any? = jClass.cast(value)
}
