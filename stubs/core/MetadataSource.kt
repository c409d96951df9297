// Stand-in for the camera library's capture metadata source interface (outside code; not rebuilt).
package core

import camerainfo.CaptureMetadata

interface MetadataSource {
    fun getMetadata(): CaptureMetadata
}
