/*
 * Intercepts SeekBar events so that, while mCanForword is false, the user cannot drag outside the
 * allowed range, and it tracks the furthest progress reached in mMaxProgress.
 */
package ucux.share.mediaplayer

import android.widget.SeekBar

import com.fenrovio.util.orDefault

import ucux.frame.app.printDebug

class MediaProgressInterceptListenerImpl(var mCurrentProcess:Int=0,var mCanForword:Boolean = true,val limitMin:Int=0,var limitMax:Int=1000) : MediaProgressInterceptListener {

    var mMaxProgress:Int = mCurrentProcess

    override fun onStartTrackingTouch(seekBar: SeekBar?): Boolean {
        mCurrentProcess = seekBar?.progress.orDefault(mCurrentProcess)
        return false
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?): Boolean {
        return false
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean): Boolean {
        var result = false
        if (fromUser && !mCanForword) {
            // The upper bound is the larger of limitMax and the furthest progress so far. With
            // limitMax 200 and mMaxProgress 350, a drag to 500 snaps back to 350 and returns true
            // to mark the event as handled.
            val max = Math.max(limitMax, mMaxProgress)
            if (limitMin > progress || max < progress) { //不在范围内，重新设置
                printDebug("不在拖动范围中，重新设置：=${max}")
                seekBar?.progress = max
                result = true
            } else {
                mMaxProgress = Math.max(progress, mMaxProgress)
                mCurrentProcess = progress
            }
        } else {
            mMaxProgress = Math.max(progress, mMaxProgress)
            mCurrentProcess = progress
        }
        return result
    }
}
