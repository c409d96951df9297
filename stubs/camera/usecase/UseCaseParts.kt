// Stand-ins for the camera use-case layer's own parts that camera.usecase names (outside code; not rebuilt): the
// controls, threads, listeners and properties a controller is built from, the graph creator, the request queue
// with its mutex, and the controller's lazy initializers.
package camera.usecase

import E.x_2
import kotlinx.coroutines.sync.Mutex
import java.util.ArrayDeque
import java.util.Queue

class TorchControl {
    var pendingJob: Any? = null
}

class CameraGraphCreator(val pipe: x_2)

class QueuedRequest(val id: Int)

class UseCaseRequestQueue(var readiness: Readiness? = null) {
    fun interface Readiness {
        fun isReady(): Boolean
    }

    val mutex = Mutex()
    val requests: Queue<QueuedRequest> = ArrayDeque()
}

class FlashControl

class VideoUsageControl

class UseCaseThreads

class CameraRequestListener

class CameraProperties

interface CameraEventListener {
    fun onCameraEvent(i: Int)
}

class PropertiesInitializer(val properties: CameraProperties, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = properties
}

class ControllerInitializer(val kind: Int, val controller: UseCaseCameraController) : () -> Any? {
    override fun invoke(): Any? = controller
}
