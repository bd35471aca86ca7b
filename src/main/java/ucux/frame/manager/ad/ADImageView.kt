/*
 * An ImageView that shows an AD's thumbnail and reports views and clicks through
 * ADResponseManager. setADData loads the image and then attaches the data. Attaching reports a
 * view at once unless the view is marked as placed in a ViewPager, where ADPresenter reports the
 * selected page itself. A click passes the bound AD to handleADClick and forwards the result to an
 * optional callback. For ads with a clickUrl, each touch gesture is fed to a new AdTouchHandler.
 */
package ucux.frame.manager.ad

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import ucux.entity.common.AD
import ucux.frame.R
import ucux.frame.app.printDebug
import ucux.frame.app.showExceptionMsg
import ucux.core.integration.imageloader.ImageLoader

/**
 * 广告图片控件
 */
class ADImageView : ImageView, View.OnClickListener {

    /**
     * The AD currently bound to the view; once detachADData sets it to null, clicks report false
     * and touches are not tracked.
     */
    var mData: AD? = null
    private var mClickCallback: ((Boolean) -> Unit)? = null
    /**
     * When true, attachADData skips the view report, so this must be set before the data is
     * attached.
     */
    private var mIsAttachToViewPager = false

    fun setIsAttachToViewPager(isAttachToViewPager: Boolean) {
        this.mIsAttachToViewPager = isAttachToViewPager
    }

    /**
     * Each constructor makes the view its own click listener; the two-argument constructor does
     * this by calling the three-argument one.
     */
    constructor(context: Context?) : super(context) {
        setOnClickListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOnClickListener(this)
    }

    /**
     * The thumbnail is loaded, with ph as the placeholder, only when it is non-null and non-empty;
     * otherwise the old image stays, but the data is still attached.
     */
    fun setADData(data: AD?, @DrawableRes ph: Int = R.drawable.ph_img_loading) {
        data?.Thumb?.let {
            if (it.isNotEmpty()) {
                ImageLoader.load(this, ph, it)
            }
        }
        attachADData(data)
    }

    fun attachADData(data: AD?) {
        this.mData = data
        if (!mIsAttachToViewPager) {
            ADResponseManager.tryResponseView(data)
        }
    }

    fun detachADData() {
        this.mData = null
    }

    /**
     * If no AD is bound, handle stays false and the callback still runs with false. Exceptions are
     * printed and shown as a message instead of being thrown on.
     */
    override fun onClick(v: View?) {
        try {
            var handle = false
            this.mData?.let {
                handle = ADResponseManager.handleADClick(context, it)
            }
            this.mClickCallback?.invoke(handle)
        } catch (e: Exception) {
            e.printStackTrace()
            e.showExceptionMsg(context)
        }
    }

    fun setOnClickCallback(callback: (Boolean) -> Unit) {
        this.mClickCallback = callback
    }

    private var mADTouchHandler: AdTouchHandler? = null
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        printDebug("onTouchEvent event?.action=" + event?.action, TAG)
        // Tracks touches only for ads with a non-empty clickUrl. DOWN starts a fresh
        // AdTouchHandler, UP feeds the current one, and CANCEL feeds it and then drops it. Other
        // actions, such as MOVE, are ignored.
        if (mData != null && mData?.clickUrl?.isNotEmpty() == true) {
            when {
                event != null && event.action == MotionEvent.ACTION_DOWN -> {
                    mADTouchHandler = AdTouchHandler(mData!!)
                    mADTouchHandler?.handleTouch(event)
                }
                event != null && event.action == MotionEvent.ACTION_UP -> {
                    mADTouchHandler?.handleTouch(event)
                }
                event != null && event.action == MotionEvent.ACTION_CANCEL -> {
                    mADTouchHandler?.handleTouch(event)
                    mADTouchHandler = null
                }
            }
        }
        // Always hands the event to the superclass, so the normal click handling that leads to
        // onClick still runs.
        return super.onTouchEvent(event)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }

    override fun onWindowSystemUiVisibilityChanged(visible: Int) {
        super.onWindowSystemUiVisibilityChanged(visible)
    }

    /**
     * The attach and detach overrides only log a debug line before calling the superclass.
     */
    override fun onAttachedToWindow() {
        printDebug("onAttachedToWindow", TAG)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        printDebug("onDetachedFromWindow", TAG)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View?, visibility: Int) {
        printDebug("changedView = ${changedView?.javaClass} visibility=$visibility", TAG)
        super.onVisibilityChanged(changedView, visibility)
    }


    companion object {
        const val TAG = "ADImageView"
    }

}
