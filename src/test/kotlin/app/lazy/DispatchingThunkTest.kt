package app.lazy

import android.app.Application
import android.os.Build
import buildinfo.VersionInfo
import core.FeatureProvider
import database.DatabaseHelper
import database.DbParams
import descriptors.PolymorphicSerializer
import descriptors.SerialDescriptorImpl
import features.Clock
import ids.BigIntTriple
import java.io.File
import java.math.BigInteger
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reports.NdkCrashReport
import serializers.UnitSerializer

@RunWith(RobolectricTestRunner::class)
class DispatchingThunkTest {
    @Test fun eachKindGivesItsValue() {
        assertEquals("Unable to clear the NDK crash report file: /x/crash",
            DispatchingThunk(4, NdkCrashReport(File("/x/crash")))())
        assertTrue((DispatchingThunk(5, FeatureProvider("main"))() as String).contains("name main found"))
        assertEquals(listOf(1), DispatchingThunk { listOf(1) }())
        val ctx = RuntimeEnvironment.getApplication()
        val inNoBackup = DispatchingThunk(7, DbParams(ctx, "a.db", true, null, false, true))() as DatabaseHelper
        assertEquals(File(ctx.noBackupFilesDir, "a.db").absolutePath, inNoBackup.databaseName)
        assertEquals("a.db", (DispatchingThunk(7, DbParams(ctx, "a.db", false, null, false, true))() as DatabaseHelper).databaseName)
        assertEquals(BigInteger.ONE.shiftLeft(64) + BigInteger.valueOf(2L shl 32) + BigInteger.valueOf(3),
            DispatchingThunk(13, BigIntTriple(1, 2, 3))())
        assertEquals(Clock.FALLBACK_NANOS, DispatchingThunk(21, VersionInfo(Build.VERSION_CODES.M))())
        assertTrue(DispatchingThunk(21, VersionInfo(Build.VERSION_CODES.N))() as Long <= System.nanoTime())
        val poly = DispatchingThunk(23, polymorphic.PolymorphicScope(Number::class))() as PolymorphicSerializer
        assertEquals("kotlinx.serialization.Polymorphic", poly.descriptor.serialName)
        assertEquals(listOf("type", "value"), poly.descriptor.elementNames)
        assertEquals("kotlinx.serialization.Polymorphic<Number>", poly.descriptor.elementDescriptors[1].serialName)
        assertEquals("kotlin.Unit", (DispatchingThunk(99, UnitSerializer())() as SerialDescriptorImpl).serialName)
    }
}
