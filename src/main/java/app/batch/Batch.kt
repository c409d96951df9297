/*
 * Pairs a data file with its optional metadata file as a value object. Equality, hash and text
 * form all depend on both files, so two batches naming the same pair of files match, and null
 * files compare equal to each other.
 */
package app.batch

import java.io.File

class Batch {
    constructor(file: File?, metaFile: File?) {
        this.file = file
        this.metaFile = metaFile
    }

    val file: File?
    val metaFile: File?

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Batch) return false
        if (this.file != other.file) return false
        return if (this.metaFile != other.metaFile) false else true
    }

    override fun hashCode(): Int {
        val fileHash = this.file?.hashCode() ?: 0
        // A null file contributes zero, so a batch with both files null hashes to 31 * 0 + 0 = 0.
        return 31 * fileHash + if (this.metaFile != null) this.metaFile.hashCode() else 0
    }

    override fun toString(): String {
        return "Batch(file=" + this.file + ", metaFile=" + this.metaFile + ")"
    }
}
