/*
 * Empties the parent's request queue while holding the parent's mutex, so draining never overlaps
 * other holders of that lock; the finally block unlocks even if polling throws.
 */
package camera.usecase

import kotlinx.coroutines.CoroutineScope

class QueueDrainer(
    private val parent: UseCaseRequestQueue
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val mutex = parent.mutex
        mutex.lock()
        try {
            while (!parent.requests.isEmpty()) {
                val item: QueuedRequest? = parent.requests.poll()
            }
        } finally {
            mutex.unlock()
        }
    }
}
