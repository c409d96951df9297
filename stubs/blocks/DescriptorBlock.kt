// Stand-in for the kind-coded block handed to file operations and descriptor builders (outside code; not rebuilt).
package blocks

import descriptors.PolymorphicKind
import descriptors.SerialDescriptorImpl
import polymorphic.PolymorphicScope
import java.io.File

/** 8: moves the file it is given to [payload]; 14: adds the polymorphic "type" and "value" elements; 16: Unit adds none. */
class DescriptorBlock(val kind: Int, val payload: Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        8 -> (arg as File).renameTo(payload as File)
        14 -> (arg as SerialDescriptorImpl).run {
            element("type", SerialDescriptorImpl("kotlin.String", "STRING", emptyArray()))
            element("value", SerialDescriptorImpl(
                "kotlinx.serialization.Polymorphic<" + (payload as PolymorphicScope).baseClass.simpleName + ">",
                PolymorphicKind.CONTEXTUAL, emptyArray()))
        }
        else -> Unit
    }
}
