// Stand-in for a holder of four values (outside code; not rebuilt).
package app.lazy

class ValueHolder(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?)
