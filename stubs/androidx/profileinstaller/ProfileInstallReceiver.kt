// Stand-in for androidx.profileinstaller's ProfileInstallReceiver (outside code; not rebuilt).
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ProfileInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
