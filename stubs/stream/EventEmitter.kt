// Stand-in for Flutter's event sink (outside code; not rebuilt).
package stream

interface EventEmitter
