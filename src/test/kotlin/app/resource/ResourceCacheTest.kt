/*
 * Tests ResourceCache.resolveTimestamp. It returns the cached timestamp only once an end timestamp
 * is set and nothing is pending, and otherwise logs why and returns null.
 */
package app.resource

import I3.d_2
import h5.a_2
import org.junit.Assert.*
import org.junit.Test

class ResourceCacheTest {
    private val log = d_2()
    /**
     * JUnit makes a new instance per test, so each test starts with a fresh cache and log.
     */
    private val cache = ResourceCache(a_2("r1"), log)

    @Test fun resolvesCachedTimestampOnceEnded() {
        cache.cachedTimestamp = 42
        cache.lastTimestamp = 50
        assertEquals(42L, cache.resolveTimestamp())
        // Once resolved, later changes to cachedTimestamp or pending no longer matter, and 42 is
        // still returned.
        cache.resolved = true
        cache.cachedTimestamp = 7
        cache.pending.add("late")
        assertEquals(42L, cache.resolveTimestamp())
    }

    @Test fun pendingOrUnendedGivesNull() {
        cache.cachedTimestamp = 42
        // Both nulls log at DEBUG for MAINTAINER: first the no-end-timestamp message, then the
        // pending-resolution one, and nothing is stored.
        assertNull(cache.resolveTimestamp())
        cache.lastTimestamp = 50
        cache.pending.add("img")
        assertNull(cache.resolveTimestamp())
        assertNull(cache.resolvedTimestamp)
        assertEquals(listOf("DEBUG MAINTAINER " + ResourceCacheMessages.noEndTimestamp(),
            "DEBUG MAINTAINER " + ResourceCacheMessages.pendingResolution()), log.logged)
    }
}
