// Flutter's MethodChannel.MethodCallHandler under another name.
package channel

typealias CallHandler = io.flutter.plugin.common.MethodChannel.MethodCallHandler
