// Stand-in for one channel of the analytics SDK's log; keeps each entry as the message followed by its arguments.
package analytics

class LogChannel {
    val entries = ArrayList<List<Any?>>()

    fun log(message: String?) { entries.add(listOf(message)) }
    fun logWithArg(arg: Any?, message: String?) { entries.add(listOf(message, arg)) }
    fun logWithArgs(message: String?, a: Any?, b: Any?) { entries.add(listOf(message, a, b)) }
    fun logWithThreeArgs(message: String?, a: Any?, b: Any?, c: Any?) { entries.add(listOf(message, a, b, c)) }
}
