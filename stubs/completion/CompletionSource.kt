// Stand-in for Play services' task completion source (outside code; not rebuilt).
package completion

class CompletionSource
