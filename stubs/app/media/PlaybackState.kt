// Stand-in for whether playback handling is active (outside code; not rebuilt).
package app.media

class PlaybackState(var active: Boolean)
