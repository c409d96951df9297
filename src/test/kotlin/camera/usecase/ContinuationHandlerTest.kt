/*
 * Exercises ContinuationHandler, which is built from an integer kind and a target and, when
 * invoked with one input, acts on that target in the way the kind selects. The run helper builds a
 * new handler for every call, so anything carried between calls lives in the target objects that
 * several checks reuse. The tests cover the side effect of each kind, the capture-result matching
 * of kind 8, the preference-set pruning of kind 12, and the rotation handling of kind 14. The last
 * test checks that an unlisted kind such as 99 completes a future.
 */
package camera.usecase

import android.hardware.camera2.CaptureResult
import android.util.Size
import android.view.Surface
import E.x_2
import L.I_2
import R.g0_2
import R.UseCaseBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
class ContinuationHandlerTest {
    private fun run(kind: Int, target: Any?, input: Any?) = ContinuationHandler(kind, target).invoke(input)

    @Test
    fun eachKindActsOnItsTarget() {
        // pendingJob starts non-null so that kind 0 clearing it can be seen; a null start would
        // pass even if nothing ran.
        val torch = TorchControl().apply { pendingJob = "job" }
        run(0, torch, null)
        assertNull(torch.pendingJob)

        val pipe = x_2()
        val first = run(1, CameraGraphCreator(pipe), E.j_2()) as E.n_2
        val second = run(1, CameraGraphCreator(pipe), E.j_2()) as E.n_2
        // The text after "CameraGraph-" is parsed as an integer, and the second value must be
        // exactly one more than the first (for example 3 then 4), so graphs are numbered in call
        // order.
        assertEquals(first.name.removePrefix("CameraGraph-").toInt() + 1, second.name.removePrefix("CameraGraph-").toInt())
        // After d is set on the shared pipe, the next kind 1 call is expected to throw
        // IllegalStateException instead of returning a graph.
        pipe.d = true
        assertTrue(runCatching { run(1, CameraGraphCreator(pipe), E.j_2()) }.exceptionOrNull() is IllegalStateException)

        val surfaces = listOf(R.Y_2(), R.Y_2())
        // Kind 2 is given an exception as input and is expected to release every surface in the
        // list, not only the first.
        run(2, surfaces, RuntimeException())
        assertTrue(surfaces.all { it.released })
        val job = la.p_2().also { run(3, it, RuntimeException()) }
        assertEquals(Unit, job.value)
        // Two calls on the same queue must append in call order, giving [a, b].
        val queue = Da.y_2().also { run(6, it, "a"); run(6, it, "b") }
        assertEquals(listOf("a", "b"), queue.e.toList())
        val events = F.F1_2.Events()
        run(5, F.F1_2(F.F1_2.Graph(events)), F.d_2())
        assertTrue(events.received.single() is F.G1_2)
        assertEquals(Unit, la.p_2().also { run(4, F.I1_2(it), null) }.value)
        assertEquals(listOf("c"), A.a_2().also { run(7, it, "c") }.g.toList())
        val state = h0.d_2()
        // Kind 10 returns a Boolean: true for an argument built from the target state itself, and
        // false for one built from null.
        assertEquals(listOf(true, false), listOf(run(10, state, R.I_2(state)), run(10, state, R.I_2(null))))
        assertEquals("m", run(13, L.y_2("m"), null))
        // Kind 11 receives the application context and returns a one-element list whose migration
        // carries the name given to the target.
        val migration = (run(11, Y7.g_2("prefs"), RuntimeEnvironment.getApplication()) as List<*>).single() as V0.c_2
        assertEquals("prefs", migration.name)
        val collection = ArrayList<Any>()
        // When the input is the collection itself, the result is "(this Collection)", which is how
        // Kotlin's collection toString marks self-reference.
        assertEquals("(this Collection)", run(9, collection, collection))
        val mutex = ua.c_2()
        // This uses a constructor that takes the mutex first instead of an Int kind; afterwards
        // the mutex must be unlocked.
        ContinuationHandler(mutex, ua.b_2()).invoke(null)
        assertFalse(mutex.locked)
    }

    @Test
    fun resultsMatchOnlyAllowedValues() {
        // The capture result holds AE mode 1 and flash mode 0, and the three expectations below
        // are matched against it.
        val result = F.s_2(mapOf(CaptureResult.CONTROL_AE_MODE to 1, CaptureResult.FLASH_MODE to 0))
        // An empty map of allowed values places no constraint, so the result matches.
        assertEquals(true, run(8, emptyMap<Any, Any>(), result))
        // AE mode 1 is among the allowed values 1 and 2, and flash mode is not constrained, so the
        // result matches.
        assertEquals(true, run(8, mapOf(CaptureResult.CONTROL_AE_MODE to listOf(1, 2)), result))
        // AE mode passes, but flash mode 0 is not in the allowed [2], and a single failing key
        // makes the whole match false.
        assertEquals(false, run(8, mapOf(CaptureResult.CONTROL_AE_MODE to listOf(1), CaptureResult.FLASH_MODE to listOf(2)), result))
    }

    @Test
    fun preferenceSetsKeepOnlyTheCurrentValue() {
        val store = g8.j_2()
        // today is derived by the store from the current time, so the value that is kept depends
        // on the run time rather than on a fixed string.
        val today = store.b(System.currentTimeMillis())
        val a = X0.f_2<Set<String>>("a"); val b = X0.f_2<Set<String>>("b"); val c = X0.f_2<Set<String>>("c")
        val prefs = X0.c_2(mapOf(a to setOf(today, "old"), b to setOf("old"), c to setOf(today), X0.f_2<String>("s") to "x"))
        run(12, store, prefs)
        // Kind 12 keeps only today's value in each string set: a loses "old", b is removed, c
        // stays, the plain string s is untouched, and g8.j_2.c is expected at 2L.
        assertEquals(mapOf(a to setOf(today), c to setOf(today), X0.f_2<String>("s") to "x", g8.j_2.c to 2L), prefs.a())
        val stale = X0.c_2(mapOf(b to setOf("old"), g8.j_2.c to 5L))
        // When no set holds today's value, every entry goes, including the earlier g8.j_2.c value
        // of 5L, which leaves an empty map.
        run(12, store, stale)
        assertEquals(emptyMap<Any, Any>(), stale.a())
    }

    @Test
    fun rotationUpdatesTheConfigAndSwapsTheResolutionOnQuarterTurns() {
        // Each use case has a 640x480 resolution, and has a k0 entry only when rotation is
        // non-null.
        fun useCase(rotation: Int?) = UseCaseBase(g0_2(listOfNotNull(rotation?.let { g0_2.k0 to it }, g0_2.n0 to Size(640, 480)).toMap()))
        fun rotate(useCase: UseCaseBase, to: Int) = run(14, h9.j_2(useCase), to)
        fun config(useCase: UseCaseBase) = (useCase.f as g0_2).options

        val unset = useCase(null).also { rotate(it, Surface.ROTATION_90) }
        // With no k0 before, rotating to ROTATION_90 (value 1) writes both k0 and l0 as 1, keeps
        // the size and counts one change; f and h must then be the same object.
        assertEquals(mapOf(g0_2.k0 to 1, g0_2.l0 to 1, g0_2.n0 to Size(640, 480)), config(unset))
        assertSame(unset.f, unset.h)
        assertEquals(1, unset.changes)

        val same = useCase(Surface.ROTATION_90).also { rotate(it, Surface.ROTATION_90) }
        // Rotating to the rotation already stored records no change.
        assertEquals(0, same.changes)
        val quarter = useCase(Surface.ROTATION_0).also { rotate(it, Surface.ROTATION_270) }
        // Going from 0 to 270 is a quarter turn, so width and height swap: 640x480 becomes
        // 480x640.
        assertEquals(Size(480, 640), config(quarter)[g0_2.n0])
        val half = useCase(Surface.ROTATION_0).also { rotate(it, Surface.ROTATION_180) }
        // Going from 0 to 180 is a half turn, so the size keeps its orientation.
        assertEquals(Size(640, 480), config(half)[g0_2.n0])
        val attached = UseCaseBase(g0_2(mapOf(g0_2.k0 to 0)), kind = 0).apply { camera = R.E_2("info") }
        rotate(attached, Surface.ROTATION_90)
        // With kind 0 and a camera set, only k0 is updated and l0 is not added, unlike the
        // unattached case above.
        assertEquals(mapOf(g0_2.k0 to 1), config(attached))
        assertEquals(attached.f, attached.h)
    }

    @Test
    fun theDefaultKindCompletesTheFuture() {
        // A null input completes the future with a null value and does not cancel it.
        val done = m0.i_2<Any?>().also { run(99, it, null) }
        assertEquals(null, done.value)
        assertFalse(done.cancelled)
        // A CancellationException input cancels the future rather than failing it.
        assertTrue(m0.i_2<Any?>().also { run(99, it, CancellationException()) }.cancelled)
        val failure = IllegalStateException()
        // Any other throwable becomes the future's failure, kept as the same instance.
        assertSame(failure, m0.i_2<Any?>().also { run(99, it, failure) }.failure)
    }
}
