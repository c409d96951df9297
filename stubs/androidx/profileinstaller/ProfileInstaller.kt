// Stand-in for androidx.profileinstaller's ProfileInstaller result codes (outside code; not rebuilt).
package androidx.profileinstaller

object ProfileInstaller {
    const val RESULT_BASELINE_PROFILE_NOT_FOUND = 6
    const val RESULT_IO_EXCEPTION = 7
    const val RESULT_PARSE_EXCEPTION = 8
}
