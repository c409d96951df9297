// Stand-in for Flutter's MethodChannel: a named channel on a binary messenger.
package io.flutter.plugin.common

open class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMethodCallHandler(name, handler)

    /**
     * Sends the call unencoded, while Flutter's MethodChannel first encodes it with its codec.
     */
    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) =
        messenger.send(name, MethodCall(method, arguments), callback)
}
