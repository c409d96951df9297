// Stand-in for a future's completer (outside code; not rebuilt).
package concurrent

open class Completer
