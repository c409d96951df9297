// Stand-in for the receiver that pauses playback on a broadcast (outside code; not rebuilt).
package app.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.tasks.TaskDispatcher

class PlaybackReceiver(val state: PlaybackState, val owner: PlayerHolder) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = TaskDispatcher(24, this).run()
}
