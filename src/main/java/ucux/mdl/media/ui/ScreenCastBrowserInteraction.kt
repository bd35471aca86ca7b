/*
 * Defines how a screen cast screen starts and stops device discovery and passes on the device the
 * user picks.
 */
package ucux.mdl.media.ui

import ucux.mdl.media.post.screencast.ScreenCastBrowseListener
import ucux.mdl.media.post.screencast.ScreenCastServiceInfo

interface ScreenCastBrowserInteraction {


    fun startBrowse(listener: ScreenCastBrowseListener)
    fun stopBrowse()
    fun onConnectServiceInfoSelect(info: ScreenCastServiceInfo)
}
