// Stand-in for the batch storage over two file orchestrators (outside code; not rebuilt).
package app.batch

import app.files.FileOrchestrator
import app.removal.RemovalReason
import java.io.File

class BatchStorage(val primaryOrchestrator: FileOrchestrator, val secondaryOrchestrator: FileOrchestrator) {
    val lockedBatches: MutableSet<Batch> = LinkedHashSet()

    // Deletes a batch's file and its metadata file; lockedBatches is left alone.
    fun deleteBatch(file: File?, metaFile: File?, reason: RemovalReason) {
        file?.delete()
        metaFile?.delete()
    }
}
