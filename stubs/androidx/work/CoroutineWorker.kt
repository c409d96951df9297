// Stand-in for WorkManager's CoroutineWorker: f is its future, e its job (outside library; not rebuilt).
package androidx.work

import app.futures.CancellableJob
import app.futures.SettableFuture

open class CoroutineWorker {
    val f = SettableFuture()
    val e = CancellableJob()
}
