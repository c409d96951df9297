// Stand-in for Meta's app events logger (short machine-made name): K_2(context, 10); the events it is given are logged
// and kept.
package j

import android.content.Context
import android.os.Bundle
import android.util.Log
import o5.k

class K_2(val context: Context?, val kind: Int) {
    val events = ArrayList<Pair<String, Bundle>>()

    @JvmField
    val b = k(this)

    fun D(eventName: String, parameters: Bundle?) = log(eventName, null, parameters)

    fun z(eventName: String, valueToSum: Double, parameters: Bundle?) = log(eventName, valueToSum, parameters)

    fun log(eventName: String, valueToSum: Double?, parameters: Bundle?) {
        val params = parameters ?: Bundle()
        events.add(eventName to params)
        Log.i("MetaAppEvents", "$eventName value=$valueToSum $params")
    }
}
