// Stand-in for the camera library's configuration (outside code; not rebuilt).
package camera

class Config
