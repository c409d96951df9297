// Short machine-made name for Flutter's MethodChannel.
package v9

typealias p_2 = io.flutter.plugin.common.MethodChannel
