// Stand-in for a concurrent sequencer whose state flow a dispatcher holds (outside code; not rebuilt).
package sequence

class ConcurrentSequencer
