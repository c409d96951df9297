// Stand-in for the device description (outside code; not rebuilt).
package app.common

import android.os.Build

object PlatformInfo {
    @JvmField
    val DESCRIPTION = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT
}
