/*
 * Toggles a media controller's visibility when a touch on the watched view lands outside a given
 * child view, by checking the touch against the child's on-screen bounds.
 */
package ucux.live.share.base

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import com.pili.pldroid.player.IMediaController

class PlayViewGroupTouchListener(internal var mChildView: View, internal var mMediaCtr: IMediaController) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        mChildView.getLocationOnScreen(location)

        val viewRectF = RectF(location[0].toFloat(), location[1].toFloat(),
                (location[0] + mChildView.width).toFloat(), (location[1] + mChildView.height).toFloat())

        // Raw coordinates are screen-relative, like getLocationOnScreen, so the check holds
        // wherever the child sits inside v.
        val x = event.rawX
        val y = event.rawY
        // Touches outside the child view toggle the media controller
        if (!viewRectF.contains(x, y)) {
            if (mMediaCtr.isShowing) {
                mMediaCtr.hide()
            } else {
                mMediaCtr.show()
            }
        }
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false
    }
}
