// Stand-in for a Play services callback binder (outside code; not rebuilt): holds the completion it reports to.
package binding

import android.os.Binder
import task.CompletionSource

class BinderStub(@JvmField val kind: Int, @JvmField val source: CompletionSource) : Binder()
