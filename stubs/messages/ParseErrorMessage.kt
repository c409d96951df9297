// Stand-in for the monitoring SDK's message lambda for JSON that could not be parsed.
package messages

class ParseErrorMessage : () -> String {
    override fun invoke(): String = "Unable to deserialize the JSON bytes"

    companion object {
        @JvmField val INSTANCE = ParseErrorMessage()
    }
}
