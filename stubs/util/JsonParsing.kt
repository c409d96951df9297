// Stand-in for the monitoring SDK's JSON parsing helper; Gson parses (a syntax error throws JsonSyntaxException).
package util

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import logging.InternalLogger

object JsonParsing {
    @JvmStatic
    fun parse(json: String, logger: InternalLogger): JsonElement = JsonParser.parseString(json)
}
