// Stand-in for the orchestrator of batch files in one folder (outside code; not rebuilt).
package app.files

import java.io.File

class FileOrchestrator(val dir: File) {
    // Batch files, oldest name first; metadata files are not batches.
    fun getAllFiles(): List<File> =
        dir.listFiles()?.filter { !it.name.endsWith(META) }?.sortedBy { it.name } ?: emptyList()

    fun getMetadataFile(file: File): File = File(dir, file.name + META)

    private companion object { const val META = "_metadata" }
}
