/*
 * Holds timestamps and a pending set for one resource identifier, which other code fills in.
 * resolveTimestamp derives a single timestamp from those fields and stores it in
 * resolvedTimestamp.
 */
package app.resource

import I3.b_2
import I3.c_2
import I3.d_2
import W6.r4_2
import h5.a_2
import o8.v_2

class ResourceCache(
    initialResourceIdentifier: a_2,
    internalLogger: d_2,
) {
    val resourceId = initialResourceIdentifier
    @Volatile
    var cachedTimestamp: Long? = null

    @Volatile
    var resolvedTimestamp: Long? = null

    @Volatile
    var resolved = false

    @Volatile
    var lastTimestamp: Long? = null
    /**
     * resolveTimestamp reads only the size of this set.
     */
    val pending = HashSet<Any>()
    @Volatile
    var store = v_2(8)

    private val logger = internalLogger

    // Yields the cached timestamp only when an end timestamp exists and nothing is pending.
    fun resolveTimestamp(): Long? {
        // Once resolved is true, the stored result is returned without rechecking anything, and
        // this method never sets resolved itself.
        if (resolved) return resolvedTimestamp
        var result: Long? = null
        if (lastTimestamp != null) {
            if (pending.size > 0) {
                r4_2.a(logger, b_2.DEBUG, c_2.MAINTAINER, ResourceCacheMessages.pendingResolution, null, false, 56)
            } else {
                result = cachedTimestamp
            }
        } else {
            r4_2.a(logger, b_2.DEBUG, c_2.MAINTAINER, ResourceCacheMessages.noEndTimestamp, null, false, 56)
        }
        // The result is stored even when it is null, so each later call recomputes it while
        // resolved stays false.
        resolvedTimestamp = result
        return resolvedTimestamp
    }
}
