// Stand-in for the monitoring SDK's directory move task (outside code; not rebuilt).
package migration

import java.io.File
import logging.InternalLogger

class MigrationTask(val srcDir: File, val destDir: File, val sdkContext: SdkContext) {
    class SdkContext(val logger: InternalLogger)
}
