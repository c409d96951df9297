/*
 * Checks the value semantics of the batch types. Batch equality and hash depend on both files,
 * BatchId on its id alone (null included), and BatchData compares its metadata bytes by content
 * rather than by array identity. AcceptAllFilter accepts even a null event.
 */
package app.batch

import app.pipeline.EventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class BatchTest {
    @Test
    fun batchesAreEqualByBothFiles() {
        val batch = Batch(File("b/1"), File("b/1.meta"))
        assertEquals(Batch(File("b/1"), File("b/1.meta")), batch)
        assertEquals(Batch(File("b/1"), File("b/1.meta")).hashCode(), batch.hashCode())
        assertNotEquals(Batch(File("b/1"), null), batch)
        // With no meta file the hash is 31 times the file's hash plus zero, the usual two-field
        // combination.
        assertEquals(31 * File("b/1").hashCode(), Batch(File("b/1"), null).hashCode())
        assertEquals("Batch(file=b/1, metaFile=b/1.meta)", batch.toString())
    }

    @Test
    fun batchIdsAreEqualByTheirId() {
        assertEquals(BatchId("a"), BatchId("a"))
        assertEquals(BatchId(null), BatchId(null))
        assertNotEquals(BatchId("a"), BatchId("b"))
        assertEquals("a".hashCode(), BatchId("a").hashCode())
        assertEquals("BatchId(id=a)", BatchId("a").toString())
    }

    @Test
    fun batchDataComparesMetadataByContent() {
        val data = BatchData(BatchId("a"), listOf("e1"), byteArrayOf(1, 2))
        // Separate arrays with the same bytes must compare equal, which plain array equality would
        // not give.
        assertEquals(BatchData(BatchId("a"), listOf("e1"), byteArrayOf(1, 2)), data)
        assertEquals(BatchData(BatchId("a"), listOf("e1"), byteArrayOf(1, 2)).hashCode(), data.hashCode())
        assertNotEquals(BatchData(BatchId("a"), listOf("e1"), null), data)
        assertEquals(BatchData(BatchId("a"), listOf("e1"), null), BatchData(BatchId("a"), listOf("e1"), null))
        assertNotEquals(BatchData(BatchId("a"), listOf("e2"), byteArrayOf(1, 2)), data)
        assertEquals("BatchData(id=BatchId(id=a), data=[e1], metadata=[1, 2])", data.toString())
    }

    @Test
    fun acceptAllFilterPassesEveryEvent() {
        assertTrue(AcceptAllFilter().accept(null, EventType.CRASH))
    }
}
