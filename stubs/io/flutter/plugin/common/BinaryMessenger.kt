// Stand-in for Flutter's BinaryMessenger (the engine is a host, not rebuilt): method calls travel as MethodCall objects.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?)

    /** A call from the app toward Dart. */
    fun send(channel: String, call: MethodCall, callback: MethodChannel.Result?)
}
