package app.batch

import app.pipeline.EventRecord
import app.pipeline.EventType
import org.junit.Assert.*
import org.junit.Test
import java.io.File

class BatchTest {
    @Test fun batchComparesBothFiles() {
        val b = Batch(File("b1"), File("m1"))
        assertEquals(b, Batch(File("b1"), File("m1")))
        assertEquals(b.hashCode(), Batch(File("b1"), File("m1")).hashCode())
        assertNotEquals(b, Batch(File("b1"), null))
        assertNotEquals(b, Batch(File("b2"), File("m1")))
        assertEquals("Batch(file=b1, metaFile=m1)", b.toString())
    }

    @Test fun batchIdComparesId() {
        assertEquals(BatchId("a"), BatchId("a"))
        assertEquals(BatchId("a").hashCode(), BatchId("a").hashCode())
        assertNotEquals(BatchId("a"), BatchId("b"))
        assertEquals("BatchId(id=a)", BatchId("a").toString())
    }

    @Test fun batchDataComparesIdEventsAndMetadata() {
        val d = BatchData(BatchId("a"), listOf("e"), byteArrayOf(1, 2))
        assertEquals(d.hashCode(), BatchData(BatchId("a"), listOf("e"), byteArrayOf(1, 2)).hashCode())
        assertNotEquals(d, BatchData(BatchId("b"), listOf("e"), byteArrayOf(1, 2)))
        assertNotEquals(d, BatchData(BatchId("a"), listOf("f"), byteArrayOf(1, 2)))
        assertEquals("BatchData(id=BatchId(id=a), data=[e], metadata=[1, 2])", d.toString())
    }

    @Test fun batchDataMetadataEquality() {
        val id = BatchId("a")
        assertEquals(BatchData(id, listOf("e"), byteArrayOf(1, 2)), BatchData(id, listOf("e"), byteArrayOf(1, 2)))
        assertEquals(BatchData(id, listOf("e"), null), BatchData(id, listOf("e"), null))
        assertNotEquals(BatchData(id, listOf("e"), byteArrayOf(1)), BatchData(id, listOf("e"), byteArrayOf(2)))
        assertNotEquals(BatchData(id, listOf("e"), byteArrayOf(1)), BatchData(id, listOf("e"), null))
        assertNotEquals(BatchData(id, listOf("e"), null), BatchData(id, listOf("e"), byteArrayOf(1)))
    }

    @Test fun acceptAllFilterAcceptsEveryEvent() {
        assertTrue(AcceptAllFilter().accept(null, EventType.DEFAULT))
        assertTrue(AcceptAllFilter().accept(EventRecord(byteArrayOf(1)), EventType.DEFAULT))
    }
}
