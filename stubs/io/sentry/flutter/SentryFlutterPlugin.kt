// Stand-in for Sentry's Flutter plugin (outside code; not rebuilt): e names an integration.
package io.sentry.flutter

import io.sentry.Integration

class SentryFlutterPlugin {
    companion object {
        fun e(integration: Integration): String = integration.javaClass.simpleName
    }
}
