/*
 * Wraps a possibly null string identifier as a value object; equality, hash and text form follow
 * that string alone, and a null id hashes to zero.
 */
package app.batch

class BatchId {
    constructor(id: String?) {
        this.id = id
    }

    val id: String?

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatchId) return false
        return if (this.id != other.id) false else true
    }

    override fun hashCode(): Int {
        return this.id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "BatchId(id=" + this.id + ")"
    }
}
