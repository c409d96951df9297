/*
 * Holds one batch's identifier, its list of events and its raw metadata bytes, with value-based
 * equality, hashing and text form.
 */
package app.batch

import java.util.Arrays

class BatchData {
    constructor(batchId: BatchId?, data: List<*>, metadata: ByteArray?) {
        this.batchId = batchId
        this.events = data
        this.metadata = metadata
    }

    val batchId: BatchId?
    val events: List<*>
    val metadata: ByteArray?

    override fun equals(other: Any?): Boolean {
        // The class check rejects subclasses. Metadata arrays are compared by content rather than
        // by reference, so two instances built from separate but identical byte arrays are equal,
        // and two null arrays also match.
        return if (this === other) true else other != null && this.javaClass == other.javaClass && batchId == (other as BatchData).batchId && this.events == other.events && if (metadata != null) other.metadata != null && metadata.contentEquals(other.metadata) else other.metadata == null
    }

    override fun hashCode(): Int {
        val idHash = batchId?.hashCode() ?: 0
        val res = 31 * idHash + this.events.hashCode()
        val element = metadata
        // Arrays.hashCode hashes the array by content, matching the content comparison in equals,
        // so equal instances hash alike.
        return 31 * res + (if (metadata != null) Arrays.hashCode(element) else 0)
    }

    override fun toString(): String {
        return "BatchData(id=" + this.batchId + ", data=" + this.events + ", metadata=" + Arrays.toString(this.metadata) + ")"
    }
}
