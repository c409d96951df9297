// Stand-in for a remote call's callback binder (outside code; not rebuilt).
package binder

import android.os.Binder
import completion.CompletionSource

class CallbackStub(@JvmField val completion: CompletionSource) : Binder()
