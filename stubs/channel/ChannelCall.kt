// Flutter's MethodCall under another name.
package channel

typealias ChannelCall = io.flutter.plugin.common.MethodCall
