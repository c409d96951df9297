// Stand-in for the worker's settable future; a holds its value (outside library; not rebuilt).
package app.futures

class SettableFuture {
    var a: Any? = null
}
