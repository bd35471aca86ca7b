/*
 * Image view for one ad. setADData loads the ad's thumbnail and stores the ad, reporting the
 * impression right away unless setIsAttachToViewPager(true) came first, so that call must precede
 * attachADData. A click hands the stored ad to ADResponseManager.handleADClick and passes its
 * result to the click callback. A thrown exception is printed and shown instead. For ads with a
 * click url, each touch gesture gets a fresh ADTouchHandler, from ACTION_DOWN to ACTION_CANCEL.
 */
package ucux.mdl.common.ad

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.common.AD
import ucux.frame.app.showExceptionMsg
import ucux.mdl.common.R

/**
 * 广告图片控件: shows an ad's picture, reports its impression (unless a ViewPager page reports it
 * when selected), hands a tap to ADResponseManager and tells the click callback whether the tap was
 * handled; touches of ads with a click url are tracked for the click report.
 */
class ADImageView : ImageView, View.OnClickListener {

    var mData: AD? = null
    private var mClickCallback: ((Boolean) -> Unit)? = null
    private var mIsAttachToViewPager = false
    private var mTouchHandler: ADTouchHandler? = null

    constructor(context: Context?) : super(context) {
        setOnClickListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOnClickListener(this)
    }

    fun setIsAttachToViewPager(isAttachToViewPager: Boolean) {
        this.mIsAttachToViewPager = isAttachToViewPager
    }

    @JvmOverloads
    fun setADData(data: AD?, @DrawableRes ph: Int = R.drawable.ph_img_loading) {
        // A null or empty thumbnail skips loading and leaves the current drawable, but the ad is
        // still attached and reported.
        val thumb = data?.Thumb
        if (!thumb.isNullOrEmpty()) {
            ImageLoader.load(this, ph, thumb)
        }
        attachADData(data)
    }

    fun attachADData(data: AD?) {
        this.mData = data
        if (!mIsAttachToViewPager) {
            ADResponseManager.tryResponseView(data)
        }
    }

    fun setOnClickCallback(callback: (Boolean) -> Unit) {
        this.mClickCallback = callback
    }

    override fun onClick(v: View?) {
        try {
            // With no ad stored nothing is handled, and the callback gets false.
            val handled = mData?.let { ADResponseManager.handleADClick(context, it) } ?: false
            mClickCallback?.invoke(handled)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(context)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val ad = mData
        // Touches are tracked only for ads whose clickUrl is non-empty; other ads go straight to
        // the default handling.
        if (event != null && ad != null && ad.clickUrl?.isNotEmpty() == true) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A new handler on each ACTION_DOWN starts every gesture from fresh state;
                    // ACTION_UP keeps the handler, ACTION_CANCEL drops it.
                    mTouchHandler = ADTouchHandler(ad)
                    mTouchHandler?.handleTouch(event)
                }
                MotionEvent.ACTION_UP -> mTouchHandler?.handleTouch(event)
                MotionEvent.ACTION_CANCEL -> {
                    mTouchHandler?.handleTouch(event)
                    mTouchHandler = null
                }
            }
        }
        // Always passes the event on to the default handling, so taps still reach onClick.
        return super.onTouchEvent(event)
    }
}
