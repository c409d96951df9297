// Stand-in for the owner of a media player (outside code; not rebuilt).
package app.media

class PlayerHolder(val player: Player)
