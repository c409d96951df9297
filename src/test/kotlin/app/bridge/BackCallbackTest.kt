package app.bridge

import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.FragmentManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

class BackCallbackTest {
    @Test fun setEnabledStoresTheFlagAndCallsBack() {
        val callback = BackCallback(1, null)
        val seen = ArrayList<Boolean>()
        callback.enabledCallback = { seen.add(callback.enabled) }
        callback.setEnabled(false)
        assertEquals(listOf(false), seen)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackCallbackFragmentTest {
    @Test fun cancelledPredictiveBackRecommitsTheTransitioningOp() {
        val manager = FragmentManager()
        val op = BackStackRecord(manager)
        op.q = true
        manager.h = op
        BackCallback(manager).handleBackCancelled()
        assertNull(manager.h)
        assertEquals(listOf(true, listOf(op), true), listOf(op.q, manager.backStack, manager.backEnabled))
    }
}
