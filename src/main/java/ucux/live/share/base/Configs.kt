package ucux.live.share.base

import com.qiniu.pili.droid.streaming.CameraStreamingSetting

/**
 * Settings shared by the live push screens.
 */
object Configs {

    /**
     * The front camera when the device has one, else the back camera.
     */
    @JvmStatic
    fun chooseDefaultCameraFacingId(): CameraStreamingSetting.CAMERA_FACING_ID {
        return if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT))
            CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
        else
            CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
    }
}
