// Stand-in for Datadog RUM's resource scope (outside code; not rebuilt).
package com.datadog.android.rum.internal.domain.scope

class c_2(val b: String)
