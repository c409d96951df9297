// Stand-in for a media player (outside code; not rebuilt).
package app.media

class Player {
    var playWhenReady = true
    var changeReason = 0

    fun updatePlayback(reason: Int, playWhenReady: Boolean) {
        changeReason = reason
        this.playWhenReady = playWhenReady
    }
}
