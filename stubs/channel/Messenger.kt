// Flutter's BinaryMessenger under another name.
package channel

typealias Messenger = io.flutter.plugin.common.BinaryMessenger
