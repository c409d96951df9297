// Stand-in for Play services' result callback binder (outside code; not rebuilt).
package services

import android.os.Binder
import completion.CompletionSource

class ResultBinder(@JvmField val kind: Int, @JvmField val completion: CompletionSource) : Binder()
