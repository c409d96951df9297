package app.lazy

import datastore.FileProvider
import java.io.File
import migration.MigrationTask
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import useragent.UserAgentParams

class DispatchingThunkRulesTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun kind15MovesFilesOrSaysWhyNot() {
        val log = ArrayList<String>()
        fun move(src: File, dest: File) = DispatchingThunk(15, MigrationTask(src, dest, MigrationTask.SdkContext(log)))()
        // no source: nothing to move
        assertEquals(true, move(File(tmp.root, "none"), File(tmp.root, "d")))
        assertTrue(log.last().startsWith("INFO"))
        // source or destination not a directory
        val plain = tmp.newFile("plain")
        assertEquals(false, move(plain, File(tmp.root, "d")))
        val src = tmp.newFolder("src")
        assertEquals(false, move(src, plain))
        assertTrue(log.last().startsWith("ERROR [MAINTAINER, TELEMETRY]") && log.last().contains(plain.path))
        // missing destination is created and every file moves
        File(src, "a").writeText("1"); File(src, "b").writeText("2")
        val dest = File(tmp.root, "x/dest")
        assertEquals(true, move(src, dest))
        assertEquals(setOf("a", "b"), dest.list()!!.toSet())
        assertEquals(0, src.list()!!.size)
    }

    @Test fun kind12ChecksPreferencesExtension() {
        val ok = File("store/user.preferences_pb")
        assertEquals(ok.absoluteFile, DispatchingThunk(12, FileProvider { ok })())
        for (name in listOf("user.pb", "user.preferences_pb.bak", "preferences_pb")) {
            assertThrows(IllegalStateException::class.java) { DispatchingThunk(12, FileProvider { File(name) })() }
        }
    }

    @Test fun kind11FiltersSystemAgentOrFallsBack() {
        val params = UserAgentParams("2.1", UserAgentParams.DeviceInfo("14", "Pixel", "AB1"))
        val old = System.getProperty("http.agent")
        try {
            System.setProperty("http.agent", "Dalvik/2.1\t(Linux;\u0001 é U)\n")
            assertEquals("Dalvik/2.1\t(Linux;  U)", DispatchingThunk(11, params)())
            val fallback = "Datadog/2.1 (Linux; U; Android 14; Pixel Build/AB1)"
            for (agent in listOf("\u0001\u00e9", " ", null)) {
                if (agent == null) System.clearProperty("http.agent") else System.setProperty("http.agent", agent)
                assertEquals(fallback, DispatchingThunk(11, params)())
            }
        } finally {
            if (old == null) System.clearProperty("http.agent") else System.setProperty("http.agent", old)
        }
    }
}
