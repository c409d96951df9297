// Stand-in for the camera library's mutable options bundle (outside code; not rebuilt).
package camerainfo

class OptionBundle private constructor() {
    companion object {
        @JvmStatic
        fun create(): OptionBundle = OptionBundle()
    }
}
