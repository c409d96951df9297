// Flutter's MethodChannel.Result under another name.
package results

typealias ReplyResult = io.flutter.plugin.common.MethodChannel.Result
