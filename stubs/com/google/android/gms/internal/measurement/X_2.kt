// Stand-in for Firebase Analytics' log-event task (short machine-made name): an event name with its parameters.
package com.google.android.gms.internal.measurement

import android.os.Bundle

class X_2(val sink: MeasurementSink, val origin: String?, val name: String, val params: Bundle, val immediate: Boolean)
