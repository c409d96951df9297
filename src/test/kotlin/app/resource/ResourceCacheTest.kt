package app.resource

import I3.d_2
import h5.a_2
import org.junit.Assert.*
import org.junit.Test

class ResourceCacheTest {
    private val logger = d_2()
    private val cache = ResourceCache(a_2("r1"), logger).apply { cachedTimestamp = 42L }

    @Test fun resolveTimestampGivesCachedTimeOnceEnded() {
        cache.lastTimestamp = 50L
        assertEquals(42L, cache.resolveTimestamp())
    }

    @Test fun resolveTimestampPendingAndResolved() {
        // no end timestamp yet
        assertNull(cache.resolveTimestamp())
        assertTrue(logger.logged.last().contains("no end timestamp"))
        // ended but still pending
        cache.lastTimestamp = 50L
        cache.pending.add("req")
        assertNull(cache.resolveTimestamp())
        assertTrue(logger.logged.last().contains("pending"))
        // once resolved, the stored result stands whatever changes
        cache.pending.clear()
        assertEquals(42L, cache.resolveTimestamp())
        cache.resolved = true
        cache.cachedTimestamp = 7L
        cache.pending.add("late")
        assertEquals(42L, cache.resolveTimestamp())
        assertEquals(2, logger.logged.size)
    }
}
