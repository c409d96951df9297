// Stand-in for two outside types under one short machine-made name: the Flutter engine's binary messenger (routes a
// method call to the handler registered for its channel; calls toward Dart are logged and kept) and Meta's app events
// logger (K_2(context, 10); the events it is given are logged and kept).
package j

import android.content.Context
import android.os.Bundle
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import o5.k

class K_2(val context: Context?, val kind: Int) : BinaryMessenger {
    val handlers = LinkedHashMap<String, MethodChannel.MethodCallHandler>()
    val toDart = ArrayList<Pair<String, MethodCall>>()
    val events = ArrayList<Pair<String, Bundle>>()

    @JvmField
    val b = k(this)

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun send(channel: String, call: MethodCall, callback: MethodChannel.Result?) {
        toDart.add(channel to call)
        Log.i("Dart", "<- $channel ${call.method} ${call.arguments}")
        // No Dart handler runs in this build: a reply is what Flutter gives for an unanswered call.
        callback?.notImplemented()
    }

    /** What Dart does: call the handler registered for [channel]; false when there is none. */
    fun dispatch(channel: String, call: MethodCall, result: MethodChannel.Result): Boolean {
        val handler = handlers[channel] ?: return false
        handler.onMethodCall(call, result)
        return true
    }

    fun D(eventName: String, parameters: Bundle?) = log(eventName, null, parameters)

    fun z(eventName: String, valueToSum: Double, parameters: Bundle?) = log(eventName, valueToSum, parameters)

    fun log(eventName: String, valueToSum: Double?, parameters: Bundle?) {
        val params = parameters ?: Bundle()
        events.add(eventName to params)
        Log.i("MetaAppEvents", "$eventName value=$valueToSum $params")
    }
}
