/*
 * Checks DispatchingThunk, which pairs a kind number with a payload and, when invoked, derives a
 * value from the payload according to the kind. A second constructor wraps a lambda instead. Tests
 * use v to build and invoke in one step. They cover list passthrough, certificate reading,
 * formatted messages, delegated getters, the user-agent string, the preferences file check, a
 * 96-bit number, a directory move with logging, and serializer descriptors.
 */
package app.lazy

import androidx.lifecycle.b0_2
import builders.DescriptorFactory
import consent.ConsentHolder
import connection.CertificateHolder
import core.FeatureProvider
import datastore.FileProvider
import descriptors.ObjectKind
import descriptors.PolymorphicKind
import descriptors.PolymorphicSerializer
import descriptors.SerialDescriptorImpl
import ids.BigIntTriple
import logging.InternalLogger
import logging.LogLevel.ERROR
import logging.LogLevel.INFO
import logging.LogTarget.MAINTAINER
import logging.LogTarget.TELEMETRY
import migration.MigrationTask
import migration.Transform
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import polymorphic.PolymorphicScope
import reports.NdkCrashReport
import serializers.UnitSerializer
import tracking.SdkHolder
import useragent.UserAgentParams
import java.io.File
import java.math.BigInteger
import javax.net.ssl.SSLPeerUnverifiedException

class DispatchingThunkTest {
    /**
     * A fresh temporary directory for each test, removed by JUnit afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()

    private fun v(kind: Int, p: Any?) = DispatchingThunk(kind, p)()

    @Test fun listsAndCertificates() {
        assertEquals(listOf(1), v(0, listOf(1)))
        assertEquals(listOf("a"), DispatchingThunk { listOf("a") }())
        // The lambda form turns SSLPeerUnverifiedException into an empty list instead of throwing.
        assertEquals(emptyList<Any>(), DispatchingThunk { throw SSLPeerUnverifiedException("peer") }())
        // Kind 2 returns the session's certificate list; a holder with a null session throws
        // NullPointerException.
        assertEquals(emptyList<Any>(), v(2, CertificateHolder(CertificateHolder.Session(emptyList()))))
        assertThrows(NullPointerException::class.java) { v(2, CertificateHolder(null)) }
    }

    @Test fun messagesNameTheirPayload() {
        // Kinds 4, 5, 8, 6 and 19 each embed one payload value in a message. These are the file
        // path, the feature name, the quoted logger name, the map's type entry, and a number after
        // the last colon for the queue holder.
        assertEquals("Unable to clear the NDK crash report file: /r/c.bin", v(4, NdkCrashReport(File("/r/c.bin"))))
        assertTrue((v(5, FeatureProvider("main")) as String).contains("with name main found"))
        assertTrue((v(8, features.FeatureLogger(FeatureProvider("logs"))) as String).startsWith("Feature \"logs\" has"))
        assertTrue((v(6, mapOf("type" to "view")) as String).endsWith("property=view."))
        assertTrue((v(19, queue.BlockingQueueHolder(java.util.concurrent.LinkedBlockingQueue<Any>())) as String).endsWith(":1024"))
    }

    @Test fun delegatedValues() {
        assertEquals("granted", v(3, ConsentHolder("granted")))
        // Kind 16 applies the function to the stored argument: 3 doubled gives 6.
        assertEquals(6, v(16, Transform({ (it as Int) * 2 }, 3)))
        val rum = features.NebulaFeatureLogger()
        // Kind 17 asks the holder for the rum-activity-tracking entry and returns that very
        // object.
        assertSame(rum, v(17, SdkHolder { if (it == "rum-activity-tracking") rum else null }))
        val owner = b0_2()
        // Two separate thunks on the same owner return the same instance.
        assertSame(v(14, owner), v(14, owner))
    }

    @Test fun userAgentFilteredOrBuilt() {
        // http.agent is process-wide, so it is saved here and restored in finally.
        val old = System.getProperty("http.agent")
        val p = UserAgentParams("2.1", UserAgentParams.DeviceInfo("14", "Pixel", "AB1"))
        try {
            System.setProperty("http.agent", "Dalvik/2\té(Linux)\n")
            // é and the newline are removed while the tab stays, leaving Dalvik/2\t(Linux).
            assertEquals("Dalvik/2\t(Linux)", v(11, p))
            System.setProperty("http.agent", "é\n")
            // When filtering leaves nothing, the agent is built from the version and the
            // DeviceInfo release, model and build id.
            assertEquals("Datadog/2.1 (Linux; U; Android 14; Pixel Build/AB1)", v(11, p))
        } finally {
            if (old == null) System.clearProperty("http.agent") else System.setProperty("http.agent", old)
        }
    }

    @Test fun preferencesFileNeedsItsExtension() {
        // Kind 12 accepts a name ending in .preferences_pb and returns it as an absolute File;
        // s.json throws IllegalStateException.
        assertEquals(File("s.preferences_pb").absoluteFile, v(12, FileProvider { File("s.preferences_pb") }))
        assertThrows(IllegalStateException::class.java) { v(12, FileProvider { File("s.json") }) }
    }

    @Test fun ninetySixBitNumber() {
        // The three ints become 1·2^64 + 2·2^32 + 3, a high, middle and low 32-bit word.
        assertEquals(BigInteger.TWO.pow(64) + BigInteger.valueOf(2L shl 32) + BigInteger.valueOf(3), v(13, BigIntTriple(1, 2, 3)))
    }

    @Test fun directoryMoveOutcomes() {
        val log = InternalLogger()
        // Kind 15 moves src's contents into dest, returns success as a Boolean, and logs through
        // the shared logger.
        fun move(src: File, dest: File) = v(15, MigrationTask(src, dest, MigrationTask.SdkContext(log)))
        val src = tmp.newFolder("src").apply { File(this, "a").writeText("A"); File(this, "b").writeText("B") }
        val dest = File(tmp.root, "dest")
        // dest does not exist yet and is created. src ends up empty but still present.
        assertEquals(true, move(src, dest))
        assertEquals(setOf("a", "b"), dest.list()!!.toSet())
        assertEquals(0, src.list()!!.size)

        // A missing source counts as success and logs at INFO for MAINTAINER.
        assertEquals(true, move(File(tmp.root, "none"), dest))
        assertEquals(listOf(INFO, MAINTAINER), log.logged.last().take(2))
        val plain = tmp.newFile("plain")
        // Each of three cases fails: a source that is a file, a destination that is a file, and a
        // destination under a file. By now seven entries are logged, the last at ERROR for
        // TELEMETRY.
        assertEquals(false, move(plain, dest))
        assertEquals(false, move(src, plain))
        assertEquals(false, move(src, File(plain, "sub")))
        assertEquals(7, log.logged.size)
        assertEquals(listOf(ERROR, TELEMETRY), log.logged.last().take(2))
    }

    @Test fun serializerDescriptors() {
        // Kind 22 turns an array of two descriptors into an array of two nulls.
        assertArrayEquals(arrayOfNulls(2), v(22, arrayOf<schema.Descriptor>(SerialDescriptorImpl("a", ObjectKind.OBJECT, emptyArray()), SerialDescriptorImpl("b", ObjectKind.OBJECT, emptyArray()))) as Array<*>)
        // Kind 23 builds a polymorphic serializer for the base class. Its descriptor has kind BASE
        // and the elements type and value.
        val poly = v(23, PolymorphicScope(Number::class)) as PolymorphicSerializer
        assertEquals(Number::class, poly.baseClass)
        assertEquals(PolymorphicKind.BASE, poly.descriptor.kind)
        assertEquals(listOf("type", "value"), poly.descriptor.elementNames)
        // Kind 25 yields the Unit descriptor: an OBJECT named kotlin.Unit with no elements.
        val unit = v(25, UnitSerializer()) as SerialDescriptorImpl
        assertEquals("kotlin.Unit" to ObjectKind.OBJECT, unit.serialName to unit.kind)
        assertEquals(emptyList<String>(), unit.elementNames)
        // Kind 24 yields a descriptor carrying the serial name given to DescriptorFactory.
        val named = v(24, DescriptorFactory.buildDescriptor("N", ObjectKind.OBJECT, emptyArray()) {}) as SerialDescriptorImpl
        assertEquals("N", named.serialName)
    }
}
