// Stand-in for the SDK's data migration transform (outside code; not rebuilt).
package migration

class Transform(val transformer: Transformer, val input: Any?) {
    fun interface Transformer {
        fun transform(input: Any?): Any?
    }
}
