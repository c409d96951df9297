// Flutter's MethodChannel.Result under another name.
package channel

typealias ChannelResult = io.flutter.plugin.common.MethodChannel.Result
