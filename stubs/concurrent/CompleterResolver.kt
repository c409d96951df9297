// Stand-in for the interface that attaches a completer to a future.
package concurrent

interface CompleterResolver {
    fun setResult(completer: Completer): Any?
}
