// Stand-in for the serialization library's cache key (outside code; not rebuilt).
package cache

class CacheKey
