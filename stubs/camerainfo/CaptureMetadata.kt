// Stand-in for the camera library's capture result metadata (outside code; not rebuilt).
package camerainfo

class CaptureMetadata
