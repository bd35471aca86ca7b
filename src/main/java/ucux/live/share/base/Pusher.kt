package ucux.live.share.base

import android.os.Build

/**
 * What the device offers for pushing a live stream.
 */
object Pusher {

    /**
     * Pushing needs Android 4.0.3 or later, as the screens that ask tell the user.
     */
    fun isDeviceEnableLivePush(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
    }
}
