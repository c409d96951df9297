// Flutter's MethodChannel under another name.
package channel

typealias BridgeChannel = io.flutter.plugin.common.MethodChannel
