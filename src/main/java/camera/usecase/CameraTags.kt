/*
 * Declares two shared keys: one for tag bundles of type P0_2 and one for integer use-case camera
 * state tags.
 */
package camera.usecase

import R.P0_2
import W6.a0_2

object CameraTags {
    val tagBundleKey = a0_2.a(
        "camerax.tag_bundle",
        P0_2::class
    )
    val useCaseStateTagKey = a0_2.a(
        "use_case_camera_state.tag",
        java.lang.Integer::class
    )
}
