/*
 * Drains the use case's request queue under its mutex, but only when a readiness object exists and
 * reports ready; otherwise it returns without locking.
 */
package camera.usecase

import kotlinx.coroutines.CoroutineScope

class UseCaseReleaseJob(
    val useCase: UseCaseRequestQueue
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A missing readiness is treated the same as not ready.
        val readiness = useCase.readiness ?: return
        if (!readiness.isReady()) {
            return
        }
        val mutex = useCase.mutex
        mutex.lock()
        try {
            while (!useCase.requests.isEmpty()) {
                val item: QueuedRequest? = useCase.requests.poll()
            }
        } finally {
            mutex.unlock()
        }
    }
}
