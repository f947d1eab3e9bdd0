/*
 * Looks up a camera's characteristics by id through the held CameraManager and wraps them as
 * Camera2Metadata.
 */
package cameradevices

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import camera.CameraAccessFailure
import camera.CameraMetadata
import cameraimpl.Camera2Metadata

/** Reads camera characteristics from the camera manager. */
class CameraEnumerator(@JvmField val cameraManager: CameraManager) {
    companion object {
        @JvmStatic
        fun metadataFor(enumerator: CameraEnumerator, cameraId: String): CameraMetadata = try {
            // A CameraAccessException from the manager is rethrown as a CameraAccessFailure built
            // from it, so callers deal with one failure type.
            Camera2Metadata(enumerator.cameraManager.getCameraCharacteristics(cameraId))
        } catch (e: CameraAccessException) {
            throw CameraAccessFailure(e)
        }
    }
}
