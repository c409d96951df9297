// Stand-in for the SDK's directory move task (outside code; not rebuilt).
package migration

import java.io.File

class MigrationTask(val srcDir: File, val destDir: File, val sdkContext: SdkContext) {
    class SdkContext(val logger: MutableList<String>)
}
