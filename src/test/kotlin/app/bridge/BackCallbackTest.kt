/*
 * Robolectric checks of BackCallback: a cancelled back gesture on a fragment manager, and
 * setEnabled reporting through enabledCallback.
 */
package app.bridge

import androidx.fragment.app.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackCallbackTest {
    @Test fun fragmentBackCancelled() {
        val m = FragmentManager()
        val op = BackStackRecord(m).also { it.q = true; m.h = it }
        BackCallback(m).handleBackCancelled()
        assertEquals(listOf(null, true, listOf(op), true), listOf(m.h, op.q, m.backStack, m.backEnabled))
    }

    @Test fun setEnabled() {
        val callback = BackCallback(1, null)
        val seen = ArrayList<Boolean>()
        callback.enabledCallback = { seen.add(callback.enabled) }
        // The callback already sees false, so the flag is updated before enabledCallback runs.
        callback.setEnabled(false)
        assertEquals(listOf(false), seen)
    }
}
