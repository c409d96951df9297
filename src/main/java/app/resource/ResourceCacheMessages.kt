package app.resource

/** The messages ResourceCache logs while it can't resolve its timestamp. */
object ResourceCacheMessages {
    val pendingResolution: () -> String = { "The resource timestamp is not resolved yet: entries are still pending." }
    val noEndTimestamp: () -> String = { "The resource timestamp is not resolved: the resource has no end timestamp." }
}
