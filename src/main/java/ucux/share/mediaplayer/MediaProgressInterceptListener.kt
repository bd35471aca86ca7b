/*
 * Seek bar hooks asked by MediaPlayerController; returning true intercepts the drag or progress
 * change.
 */
package ucux.share.mediaplayer

import android.widget.SeekBar

/**
 * 控制条进度条的拖动，返回true时拦截
 */
interface MediaProgressInterceptListener {
    fun onStartTrackingTouch(seekBar: SeekBar?): Boolean

    fun onStopTrackingTouch(seekBar: SeekBar?): Boolean

    fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean): Boolean
}
