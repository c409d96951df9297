/*
 * Checks three groups of small pieces. The first is ValueMapper, whose integer kind chooses how an
 * input is mapped. The second is the request queue's release job and drainer, which empty the
 * requests and must leave the mutex unlocked. The third is the camera controller, the request
 * source defaults and the tag keys. The coroutine test reuses one queue, so each readiness change
 * acts on the requests left by the step before it.
 */
package camera.usecase

import E.Q_2
import io.sentry.Integration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class UseCasePiecesTest {
    @Test
    fun valueMapperKinds() {
        assertEquals(true, ValueMapper(1).invoke(Unit))
        // Kind 2 renders nested arrays recursively, giving "[a, [b, 1]]" rather than an array
        // identity string.
        assertEquals("[a, [b, 1]]", ValueMapper(2).invoke(arrayOf<Any>("a", arrayOf<Any>("b", 1))))
        assertEquals("h", ValueMapper(8).invoke(L.I0_2("h")))
        // Kind 10 is only required to return an Int of at least 65536, not a fixed value.
        assertTrue(ValueMapper(10).invoke(null) as Int >= 65536)
        assertEquals(true, ValueMapper(11).invoke(null))
        assertEquals("Sentry", ValueMapper(12).invoke(Sentry()))
        // Kind 13 needs a non-null input of one particular type: null raises NullPointerException
        // and an Int raises ClassCastException.
        assertTrue(runCatching { ValueMapper(13).invoke(null) }.exceptionOrNull() is NullPointerException)
        assertTrue(runCatching { ValueMapper(13).invoke(1) }.exceptionOrNull() is ClassCastException)
        val element = la.u_2()
        assertSame(element, ValueMapper(14).invoke(element))
        // Kind 14 returns its input when it is an la.u_2, and null for another P9.i_2
        // implementation.
        assertEquals(null, ValueMapper(14).invoke(object : P9.i_2 {}))
    }

    /**
     * ValueMapper(12) is expected to report "Sentry" for an instance of this class.
     */
    private class Sentry : Integration

    @Test
    fun queuesDrainUnderTheMutexAndTheReleaseJobOnlyWhenReady() = runBlocking {
        val queue = UseCaseRequestQueue().apply { requests.add(QueuedRequest(1)); requests.add(QueuedRequest(2)) }
        // With the default readiness, the release job leaves both requests queued.
        UseCaseReleaseJob(queue).invoke(this)
        assertEquals(2, queue.requests.size)
        queue.readiness = UseCaseRequestQueue.Readiness { false }
        UseCaseReleaseJob(queue).invoke(this)
        assertEquals(2, queue.requests.size)
        queue.readiness = UseCaseRequestQueue.Readiness { true }
        UseCaseReleaseJob(queue).invoke(this)
        // Only when readiness answers true does the job drain the queue, and it must release the
        // mutex afterwards.
        assertTrue(queue.requests.isEmpty())
        assertFalse(queue.mutex.isLocked)

        queue.requests.add(QueuedRequest(3))
        // The drainer is expected to empty the queue and leave the mutex unlocked as well.
        QueueDrainer(queue).invoke(this)
        assertTrue(queue.requests.isEmpty())
        assertFalse(queue.mutex.isLocked)
    }

    @Test
    fun controllerRequestSourceAndTags() {
        val provider = K9.a_2()
        val controller = UseCaseCameraController(w.w_2(), FlashControl(), TorchControl(), VideoUsageControl(), UseCaseThreads(),
            CameraRequestListener(), null, CameraProperties(), provider, A.l())
        // The controller exposes the state provider that was passed as its ninth constructor
        // argument.
        assertSame(provider, controller.cameraStateProvider)

        val source = DefaultRequestSource()
        // A new source reports 0L, true, no streams and no parameters.
        assertEquals(listOf(0L, true, emptyList<Any>(), emptyMap<Any, Any>()), listOf(source.T(), source.E(), source.getRequest().streams, source.w()))
        // a returns the given default when the key is absent, while b and p give null.
        assertEquals(7, source.a(Q_2("k"), 7))
        assertEquals(null, source.b(Q_2<Int>("k")))
        assertEquals(null, source.p(String::class))

        assertEquals(W6.a0_2("camerax.tag_bundle", R.P0_2::class), CameraTags.tagBundleKey)
        assertEquals(W6.a0_2("use_case_camera_state.tag", java.lang.Integer::class), CameraTags.useCaseStateTagKey)
    }
}
