/*
 * Keeps the given camera state provider, answers requests through a fixed default source and
 * ignores camera events. Of its constructor arguments, only the state provider and camera
 * properties are used.
 */
package camera.usecase

import w.w_2

class UseCaseCameraController(
    configAdapter: w_2,
    flashControl: FlashControl,
    torchControl: TorchControl,
    videoUsageControl: VideoUsageControl,
    threads: UseCaseThreads,
    requestListener: CameraRequestListener,
    camera: z.m_2?,
    cameraProperties: CameraProperties,
    useCaseCameraStateProvider: K9.a_2,
    useCaseGraphContext: A.l
) : CameraEventListener {
    val cameraStateProvider: K9.a_2
    /**
     * Always a DefaultRequestSource, so reads through it see an empty request and default values.
     */
    private val requestStateProvider: E.h0_2 = DefaultRequestSource()

    init {
        cameraStateProvider = useCaseCameraStateProvider

        lazy(PropertiesInitializer(cameraProperties, 0))
        lazy(ControllerInitializer(0, this))
    }

    /**
     * Events of every code are accepted and ignored.
     */
    override fun onCameraEvent(i: Int) {
    }
}
