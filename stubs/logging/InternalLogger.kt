// Stand-in for the monitoring SDK's internal logger; keeps each entry (level, target, message, throwable).
package logging

class InternalLogger {
    val logged = ArrayList<List<Any?>>()

    fun log(level: LogLevel, target: LogTarget, message: String, throwable: Throwable?) {
        logged.add(listOf(level, target, message, throwable))
    }
}
