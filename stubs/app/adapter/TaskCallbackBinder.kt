// Stand-in for Play services' task callback binder, which completes its task source.
package app.adapter

import android.os.Binder
import task.TaskResultSource

class TaskCallbackBinder(val kind: Int, val source: TaskResultSource) : Binder()
