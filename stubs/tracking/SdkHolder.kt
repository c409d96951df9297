// Stand-in for the monitoring SDK's core holder (outside code; not rebuilt).
package tracking

import sdk.NebulaLoggerProvider

class SdkHolder(val sdkCore: NebulaLoggerProvider)
