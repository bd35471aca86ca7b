/*
 * Callbacks for connecting to a cast device, losing it, or failing to reach it; the device may be
 * null, and extra carries an additional code.
 */
package ucux.mdl.media.post.screencast

/**
 * Connection state of a cast device.
 */
interface ScreenCastConnectListener {
    fun onConnected(device: ScreenCastServiceInfo?, extra: Int)

    fun onDisconnect(device: ScreenCastServiceInfo?, extra: Int)

    fun onConnectError(device: ScreenCastServiceInfo?, error: Int, extra: Int)
}
