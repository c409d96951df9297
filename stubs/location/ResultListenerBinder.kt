// Stand-in for Play services' result-listener binder, which completes its task source.
package location

import android.os.Binder
import task.TaskResultSource

class ResultListenerBinder(val kind: Int, val source: TaskResultSource) : Binder()
