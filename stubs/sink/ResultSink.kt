// Stand-in for the database plugin's result sink interface.
package sink

interface ResultSink {
    fun sqlite(details: Any?, message: String?)
    fun success(value: Any?)
}
