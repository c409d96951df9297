// Stand-in for Flutter's DartMessenger (the engine is a host, not rebuilt): routes a method call to the handler
// registered for its channel; calls toward Dart are logged and kept.
package io.flutter.embedding.engine.dart

import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartMessenger : BinaryMessenger {
    val handlers = LinkedHashMap<String, MethodChannel.MethodCallHandler>()
    val toDart = ArrayList<Pair<String, MethodCall>>()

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
}
