// Stand-in for an event pipeline's record (outside code; not rebuilt).
package app.pipeline

class EventRecord
