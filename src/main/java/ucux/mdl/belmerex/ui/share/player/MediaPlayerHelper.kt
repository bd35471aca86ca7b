package ucux.mdl.belmerex.ui.share.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.WindowManager
import com.belmerex.api.player.widget.media.BelmerexVideoView
import ucux.mdl.belmerex.integration.BelmerexMgr

/**
 * Wraps a Belmerex video view and toggles fullscreen with the device orientation.
 */
class MediaPlayerHelper(val activity:Activity) : BelmerexVideoView.OnRotate{

    var playerView: BelmerexVideoView
        private set

    init {
        // This throws if the Belmerex engine has not been initialised, so the helper must only be
        // built after the engine is set up.
        playerView = BelmerexMgr.getEngine()?.createVideoView(activity)!!
        playerView.setOnRotate(this)
    }


    protected fun onDestroy() {
        playerView.release()
    }


    /**
     * This reads the activity's current configuration, not newConfig. Portrait leaves window
     * fullscreen and uses the ratio layout, while landscape goes fully fullscreen.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            playerView.toRadioFullScreen()
        } else {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            playerView.toFullScreen()
        }
    }

    /**
     * The rotate button forces the opposite orientation. Undefined orientations are left
     * unchanged.
     */
    override fun OnRotate() {

        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}
