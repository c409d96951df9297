/*
 * Runs DispatchingThunk kinds 7 and 21 under Robolectric. Kind 7 invokes to a DatabaseHelper built
 * from DbParams, and kind 21 to a process start time chosen by VersionInfo.
 */
package app.lazy

import android.os.Process
import android.os.SystemClock
import database.DatabaseHelper
import database.DbParams
import features.Clock
import buildinfo.VersionInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DispatchingThunkAndroidTest {
    @Test fun databaseHelper() {
        val ctx = RuntimeEnvironment.getApplication()
        // With these flags set, the database path is absolute under noBackupFilesDir and
        // write-ahead logging is on. With them cleared, the bare name is kept and WAL is off.
        val kept = DispatchingThunk(7, DbParams(ctx, "k.db", true, null, false, true))() as DatabaseHelper
        assertEquals(File(ctx.noBackupFilesDir, "k.db").absolutePath, kept.databaseName)
        assertTrue(kept.writableDatabase.isWriteAheadLoggingEnabled)
        val plain = DispatchingThunk(7, DbParams(ctx, "p.db", false, null, false, false))() as DatabaseHelper
        assertEquals("p.db", plain.databaseName)
        assertFalse(plain.writableDatabase.isWriteAheadLoggingEnabled)
    }

    @Test fun processStartTime() {
        // Process uptime in nanoseconds. Subtracting it from nanoTime before and after the call
        // brackets the start on the System.nanoTime scale.
        val up = (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) * 1_000_000
        val before = System.nanoTime() - up
        val start = DispatchingThunk(21, VersionInfo(35))() as Long
        assertTrue(start in before..System.nanoTime() - up)
        // For VersionInfo(23) no measurement is made and Clock.FALLBACK_NANOS is returned.
        assertEquals(Clock.FALLBACK_NANOS, DispatchingThunk(21, VersionInfo(23))())
    }
}
