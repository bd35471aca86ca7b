package ucux.live.share.base

import android.hardware.Camera
import android.os.Build

/**
 * What the device offers for pushing a live stream.
 */
object Pusher {

    /**
     * Pushing encodes the camera through a surface (Android 4.3 and later) and needs a camera.
     */
    fun isDeviceEnableLivePush(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Camera.getNumberOfCameras() > 0
    }
}
