// Stand-in for Play services' status-callback binder, which completes its task source.
package location

import android.os.Binder
import task.TaskResultSource

class StatusListenerBinder(val extra: Any?, val source: TaskResultSource) : Binder()
