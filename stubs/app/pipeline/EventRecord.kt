// Stand-in for the SDK's raw batch event (outside code; not rebuilt).
package app.pipeline

class EventRecord(val data: ByteArray)
