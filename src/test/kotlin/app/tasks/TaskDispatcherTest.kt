/*
 * Unit tests for TaskDispatcher, which pairs a kind with a target and whose run performs the
 * kind's action on that target. The top-level run helper is shared with the Android tests in the
 * same package. Tests group kinds by effect: flushing, releasing players, clearing batches,
 * clearing a runnable slot, notifying sync entries, firing callbacks, worker cancellation, and
 * guarded event flushing.
 */
package app.tasks

import androidx.work.CoroutineWorker
import app.activity.*
import app.batch.*
import app.collections.OrderedMap
import app.deferred.DeferredFlusher
import app.events.*
import app.events.FlushReason.*
import app.files.FileOrchestrator
import app.futures.Cancellation
import app.lazy.ValueHolder
import app.pager.PagerController
import app.registry.Registry
import app.safety.CrashGuard
import app.startup.StartupTask
import app.sync.*
import org.junit.Assert.*
import org.junit.Test

/**
 * Builds and runs in one call; an exception from the kind's action reaches the caller.
 */
fun run(kind: Int, target: Any?) = TaskDispatcher(kind, target).run()

class TaskDispatcherTest {
    @Test fun flushKindsRequestBeforeFlushing() {
        val a = FlushScheduler(); val b = DeferredFlusher()
        // Kinds 0 and 3 each flush once and leave flushRequested false.
        run(0, a); run(3, b)
        assertEquals(listOf(1, false, 1, false), listOf(a.flushCount, a.flushRequested, b.flushCount, b.flushRequested))
    }

    @Test fun releaseKindsReleasePlayersInMapOrder() {
        val log = mutableListOf<String>()
        // OrderedMap keeps insertion order, so release runs z before a for both kind 1 and kind 4.
        fun players() = OrderedMap<String, Releasable>().apply { for (k in listOf("z", "a")) put(k, Releasable { log += k }) }
        run(1, Registry(players())); run(4, ValueHolder(0, 0, 0, players()))
        // A Registry with a null map releases nothing and does not throw.
        run(1, Registry(null))
        assertEquals(listOf("z", "a", "z", "a"), log)
    }

    @Test fun clearingDeletesLockedAndOrchestratedBatches() {
        val root = java.nio.file.Files.createTempDirectory("b").toFile()
        fun file(path: String) = root.resolve(path).apply { parentFile.mkdirs(); writeText("x") }
        // Two orchestrators over directories p and s, each holding a batch and its _metadata file,
        // plus one locked batch.
        val storage = BatchStorage(FileOrchestrator(file("p/1").parentFile), FileOrchestrator(file("s/2").parentFile))
        file("p/1_metadata"); file("s/2_metadata")
        storage.lockedBatches += Batch(file("l/3"), file("l/3m"))
        // Kind 2 deletes every file and empties lockedBatches.
        run(2, storage)
        assertTrue(storage.lockedBatches.isEmpty())
        assertEquals(0, root.walk().count { it.isFile })
        root.deleteRecursively()
    }

    @Test fun slotIsClearedOnlyAfterRunReturns() {
        var runs = 0
        val ok = RunnableSlot { runs++ }
        run(9, ok)
        val failing = Runnable { error("x") }
        val kept = RunnableSlot(failing)
        // A runnable that throws stays in its slot; after a normal run the slot is null.
        assertThrows(IllegalStateException::class.java) { run(9, kept) }
        assertEquals(listOf(1, null, failing), listOf(runs, ok.runnable, kept.runnable))
    }

    @Test fun syncNotifiesSelectedKeysOrEveryEntry() {
        val seen = StringBuilder()
        val reg = SyncRegistry().apply { for (k in "abc") entries[k] = SyncEntry { seen.append(k) } }
        // With a null first argument, kind 11 notifies nothing and prepared stays false.
        val offline = SyncController(null, reg, null)
        run(11, offline)
        // Only listed keys present in entries are notified, in list order: c then a, and x is
        // skipped.
        val selected = SyncController(1, reg, listOf('c', 'x', 'a'))
        run(11, selected)
        assertEquals(listOf(false, true), listOf(offline.prepared, selected.prepared))
        // With null keys every entry is notified in map order, giving "caabc" in all.
        run(11, SyncController(1, reg, null))
        assertEquals("caabc", "$seen")
    }

    @Test fun directKindsActOnTheirTargets() {
        var fired = 0
        // BaseCallback adds 1 and StartupTask adds 10, for 11.
        run(10, BaseCallback { fired++ }); run(25, StartupTask { fired += 10 })
        val pager = PagerController(true)
        // Kind 12 sets the pager inactive.
        run(12, pager)
        assertEquals(11, fired); assertFalse(pager.active)
        val running = CoroutineWorker().apply { f.a = 1 }
        val cancelled = CoroutineWorker().apply { f.a = Cancellation() }
        // Kind 13 marks cancellation only for the worker set up with a Cancellation.
        run(13, running); run(13, cancelled)
        assertEquals(listOf(false, true), listOf(running.e.cancelled, cancelled.e.cancelled))
    }

    @Test fun eventFlushSkipsWhenDisabledAndGuardsThrowables() {
        val reasons = mutableListOf<FlushReason>()
        // The sender throws for any reason but TIMER. After EXPLICIT fails, the guard disables
        // later flushes, so the last TIMER is not sent, and no throwable escapes run.
        EventFlusher.sender = { reasons += it; check(it == TIMER) }
        for (r in listOf(TIMER, EXPLICIT, TIMER)) run(27, r)
        assertEquals(listOf(TIMER, EXPLICIT), reasons)
        // Empties the guard's disabled set so later tests can flush again.
        CrashGuard.disabled.clear()
    }
}
