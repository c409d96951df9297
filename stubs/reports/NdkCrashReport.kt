// Stand-in for the NDK crash report (outside code; not rebuilt).
package reports

import java.io.File

class NdkCrashReport(val file: File)
