/*
 * Shows an image scaled to its own aspect ratio and lays marker views from an adapter over it,
 * each centred at a fractional (x, y) position. Child 0 is the image, child 1 is the "adding"
 * marker slot (a ViewStub until setAddingView replaces it), and every child from index 2 mirrors
 * one adapter position. The adapter reports changes through DataSetObserver, and the inner
 * observer then inserts, removes or replaces the matching child and renumbers the click listeners.
 * In edit mode, touches drag the adding marker and a finger-up calls onPrepareToAdd. A later
 * notifyInserted hides the marker and calls onComplete.
 */
package ucux.app.dns.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import ucux.app.R
import ucux.app.media.audio.AudioPlayerHelper
import ucux.core.app.CoreApp
import ucux.entity.content.ImgVoiceContent
import ucux.lib.util.SkinUtil

class ImgVoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * onPrepareToAdd fires on a finger-up while editing; onComplete fires after the observer has
     * added the view for a newly inserted adapter item.
     */
    interface AddingCallback {
        fun onPrepareToAdd()
        fun onComplete()
    }

    /**
     * Fixed child slots: adapter position p always lives at child index p + CHILD_ADAPTER_OFFSET,
     * so position 0 is child 2.
     */
    companion object {
        const val CHILD_INDEX_IMAGE = 0
        const val CHILD_INDEX_ADDING = 1
        const val CHILD_ADAPTER_OFFSET = 2
    }

    interface DataSetObserver {
        fun onInserted(pos: Int)
        fun onRemoved(pos: Int)
        fun onChanged(pos: Int)
    }

    /**
     * getCoordinateX/Y are read in onLayout as fractions of this view's measured width and height;
     * negative values are raised to 0 there.
     */
    abstract class Adapter<out T> {
        /**
         * Observers are deduplicated on register, so registering the same observer from both
         * setAdapter and onAttachedToWindow still leaves one entry.
         */
        private val observers = mutableListOf<DataSetObserver>()
        open fun getItemType(pos: Int) = 0
        abstract fun getView(pos: Int, parent: ViewGroup): View?
        abstract fun getCoordinateX(pos: Int): Float
        abstract fun getCoordinateY(pos: Int): Float
        abstract fun getItemCount(): Int
        open fun getItem(pos: Int): T? = null
        fun notifyInserted(position: Int) {
            observers.forEach { it.onInserted(position) }
        }

        fun notifyRemoved(position: Int) {
            observers.forEach { it.onRemoved(position) }
        }

        fun notifyChanged(position: Int) {
            observers.forEach { it.onChanged(position) }
        }

        fun registerDataSetObserver(observer: DataSetObserver) {
            if (!observers.contains(observer)) {
                observers.add(observer)
            }
        }

        fun unregisterDataSetObserver(observer: DataSetObserver) {
            observers.remove(observer)
        }
    }

    /**
     * Stands in when setAdapter gets null; with zero items, onLayout places nothing and the child
     * count check expects exactly the two fixed children.
     */
    class DummyAdapter : Adapter<Any>() {
        override fun getView(pos: Int, parent: ViewGroup): View? {
            return null
        }

        override fun getCoordinateX(pos: Int): Float {
            return 0f
        }

        override fun getCoordinateY(pos: Int): Float {
            return 0f
        }

        override fun getItemCount(): Int {
            return 0
        }
    }

    private inner class AdapterDataSetObserver : DataSetObserver {
        override fun onInserted(pos: Int) {
            // Inserting an item hides the adding marker; child 1 may still be a ViewStub, on which
            // setting visibility has no visible effect.
            getChildAt(CHILD_INDEX_ADDING).visibility = View.INVISIBLE
            val view = adapter.getView(pos, this@ImgVoiceView)
            // The overridden addView gives the new child listeners for its own position; the loop
            // then renumbers every child after it, because each one moved up by one.
            addView(view, pos + CHILD_ADAPTER_OFFSET)
            (pos + CHILD_ADAPTER_OFFSET + 1 until childCount).forEach {
                getChildAt(it)?.setOnClickListener(MyOnClickListener(it - CHILD_ADAPTER_OFFSET))
                getChildAt(it)?.setOnLongClickListener(MyOnLongClickListener(it - CHILD_ADAPTER_OFFSET))
            }
            // The adapter must already hold the new item when it notifies, otherwise checkCount
            // throws.
            checkCount()
            addingCallback?.onComplete()
        }

        override fun onRemoved(pos: Int) {
            // Every later child shifts down one index, so all adapter children get fresh listeners
            // built from their new index.
            removeViewAt(pos + CHILD_ADAPTER_OFFSET)
            checkCount()
            // update position
            (0 until childCount).forEach {
                if (it >= CHILD_ADAPTER_OFFSET) {
                    getChildAt(it)?.setOnClickListener(MyOnClickListener(it - CHILD_ADAPTER_OFFSET))
                    getChildAt(it)?.setOnLongClickListener(MyOnLongClickListener(it - CHILD_ADAPTER_OFFSET))
                }
            }
        }

        override fun onChanged(pos: Int) {
            // Replacing the child goes through the overridden addView, which rebinds its
            // listeners; the item count does not change.
            val view = adapter.getView(pos, this@ImgVoiceView)
            removeViewAt(pos + CHILD_ADAPTER_OFFSET)
            addView(view, pos + CHILD_ADAPTER_OFFSET)
            checkCount()
        }

        private fun checkCount() {
            // Holds only if the adapter changes its data by exactly one item per insert/remove
            // notification before sending it.
            if (adapter.getItemCount() != childCount - CHILD_ADAPTER_OFFSET) {
                throw IllegalStateException("invalid count ")
            }
        }
    }

    init {
        // Order matters: the image must be child 0 and the placeholder stub child 1, matching the
        // index constants.
        addView(AdjustSizeImageView(context))
        addView(ViewStub(context).apply { visibility = View.GONE })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The image is measured with the parent's size forced to EXACTLY, so AdjustSizeImageView
        // fits the drawable inside it. This view then takes exactly the image's measured size.
        // Example: a 1080x1920 limit with an 800x600 image gives 1080x810.
        val imageView = getChildAt(CHILD_INDEX_IMAGE)
        imageView.measure(generateSpec(widthMeasureSpec), generateSpec(heightMeasureSpec))
        val width = imageView.measuredWidth
        val height = imageView.measuredHeight
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    /**
     * Keeps the size but drops the mode, so AT_MOST and UNSPECIFIED are treated as exact.
     */
    private fun generateSpec(spec: Int): Int {
        val length = MeasureSpec.getSize(spec)
        return MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY)
    }

    private fun getScreenWidth(): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        val display = wm.defaultDisplay // 默认显示器
        display.getMetrics(dm)
        val widthPixels = dm.widthPixels
        return widthPixels
    }

    /**
     * Glide is asked to size the image to a square as wide as the screen; the placeholder is also
     * shown on error.
     */
    fun loadImage(url: String, ph: Drawable) {
        val imageView = getChildAt(0) as ImageView
        Glide.with(imageView.context)
                .load(url)
                .override(getScreenWidth(), getScreenWidth())

                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(ph)
                .error(ph)
                .dontAnimate()
                .into(imageView)
    }

    /**
     * Returns the centre of the adding marker as a fraction of this view's size. Example: left
     * 100, right 140, width 1000 gives 240 / 2000 = 0.12. With a zero width or height, float
     * division gives a non-finite value.
     */
    fun getAddingCoordinate(): Array<Float>? {
        val addingView = getChildAt(CHILD_INDEX_ADDING)
        val coordinateX = (addingView.left + addingView.right).toFloat() / (width * 2)
        val coordinateY = (addingView.top + addingView.bottom).toFloat() / (height * 2)
        return arrayOf(coordinateX, coordinateY)
    }

    private var editEnable = false
    fun enableEdit(enable: Boolean) {
        editEnable = enable
        // The marker is hidden when editing is turned off, unless the slot still holds the
        // ViewStub.
        if (!editEnable && getChildAt(CHILD_INDEX_ADDING) !is ViewStub) getChildAt(CHILD_INDEX_ADDING).visibility = View.INVISIBLE
    }

    fun setAddingView(view: View) {
        // Swaps out whatever sits in slot 1. The new marker stays invisible until an ACTION_DOWN
        // in edit mode shows it.
        removeViewAt(CHILD_INDEX_ADDING)
        view.visibility = View.INVISIBLE
        addView(view, CHILD_INDEX_ADDING)
    }

    private var addingCallback: AddingCallback? = null
    fun setAddingCallback(callback: AddingCallback) {
        addingCallback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adapter.registerDataSetObserver(adapterDataSetObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Detaching also releases the shared audio player so playback stops; any error there is
        // only printed.
        adapter.unregisterDataSetObserver(adapterDataSetObserver)

        //停止播放
        try {
            AudioPlayerHelper.release()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    private var adapter: Adapter<*> = DummyAdapter()
    private val adapterDataSetObserver = AdapterDataSetObserver()
    fun setAdapter(adapter: ImgVoiceView.Adapter<*>?) {
        // Unregisters from the old adapter first so it no longer drives this view, then rebuilds
        // every adapter child from scratch.
        this.adapter.unregisterDataSetObserver(adapterDataSetObserver)
        if (adapter == null) {
            this.adapter = DummyAdapter()
        } else {
            this.adapter = adapter
        }
        this.adapter.registerDataSetObserver(adapterDataSetObserver)

        // Removes everything after the two fixed children. Each new child gets its listeners from
        // the overridden addView.
        if (childCount >= CHILD_ADAPTER_OFFSET) {
            removeViews(CHILD_ADAPTER_OFFSET, childCount - CHILD_ADAPTER_OFFSET)
        }
        (0 until this.adapter.getItemCount())
                .map {
                    this.adapter.getView(it, this)
                }
                .forEachIndexed { pos, view ->
                    addView(view, pos + CHILD_ADAPTER_OFFSET)
                }
    }

    private var onItemClickListener: ((view: View, pos: Int) -> Unit)? = null
    fun setOnItemClickListener(listener: (view: View, pos: Int) -> Unit) {
        onItemClickListener = listener
    }

    private var onItemLongClickListener: ((view: View, pos: Int) -> Boolean)? = null
    fun setOnItemLongClickListener(listener: (view: View, pos: Int) -> Boolean) {
        onItemLongClickListener = listener
    }

    private inner class MyOnLongClickListener(val adapterPos: Int) : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            onItemLongClickListener?.let {
                // With no listener set, the long press is still reported as consumed.
                return it(v!!, adapterPos)
            }
            return true
        }
    }

    private inner class MyOnClickListener(val adapterPos: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            onItemClickListener?.let { it(v!!, adapterPos) }
        }
    }

    /**
     * Every child added at index 2 or above gets click and long-click listeners carrying its
     * adapter position (index minus the offset).
     */
    override fun addView(child: View?, index: Int) {
        super.addView(child, index)

        if (index >= CHILD_ADAPTER_OFFSET) {
            child?.setOnClickListener(MyOnClickListener(index - CHILD_ADAPTER_OFFSET))
            child?.setOnLongClickListener(MyOnLongClickListener(index - CHILD_ADAPTER_OFFSET))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The image sits at the top-left padding corner. super.onLayout is not called, so only the
        // image and adapter children are placed here. The adding marker is positioned only by
        // touch handling.
        val image = getChildAt(CHILD_INDEX_IMAGE)
        image.layout(paddingLeft,
                paddingTop,
                paddingLeft + image.measuredWidth,
                paddingTop + image.measuredHeight)

        //layout child inner
        (0 until adapter.getItemCount()).forEach { pos ->
            val child = getChildAt(pos + CHILD_ADAPTER_OFFSET)

            val coordinateX = Math.max(adapter.getCoordinateX(pos), 0f)
            val coordinateY = Math.max(adapter.getCoordinateY(pos), 0f)

            // Each child is centred on its coordinate, then clamped to stay inside the view.
            // Example: width 1000, child 80 wide, x = 1.0 gives left 960 and right 1040 > 1000, so
            // left becomes 920 and right 1000.
            var left = Math.max(coordinateX * measuredWidth - child.measuredWidth / 2, 0f).toInt()
            var top = Math.max(coordinateY * measuredHeight - child.measuredHeight / 2, 0f).toInt()
            val right = if (left + child.measuredWidth > measuredWidth) {
                left = measuredWidth - child.measuredWidth
                measuredWidth
            } else {
                left + child.measuredWidth
            }
            val bottom = if (top + child.measuredHeight > measuredHeight) {
                top = measuredHeight - child.measuredHeight
                measuredHeight
            } else {
                top + child.measuredHeight
            }
            child.layout(
                    left,
                    top,
                    right,
                    bottom)
        }
    }

    /**
     * When editing, DOWN and MOVE consume the event and place the adding marker, and UP consumes
     * it and calls onPrepareToAdd. Other actions, such as cancel, go to the parent.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //如果不可以编辑...交给父类处理
        if (!editEnable) return super.onTouchEvent(event)

        val addingView = getChildAt(CHILD_INDEX_ADDING)
        val addingViewWidth = addingView.measuredWidth
        val addingViewHeight = addingView.measuredHeight

        var handleEvent = false
        val action = event?.action
        val x = event!!.x.toInt()
        val y = event.y.toInt()
        // The marker's centre follows the finger but is clamped to the view's edges, so half of it
        // may hang outside. Example: marker 40 wide, width 1000, x = 1010 gives left 990 and right
        // 1030 > 1020, so left becomes 980 and the centre sits at 1000.
        var left = Math.max(x - addingViewWidth / 2, -addingViewWidth / 2)
        var top = Math.max(y - addingViewHeight / 2, -addingViewHeight / 2)
        var right = left + addingViewWidth
        var bottom = top + addingViewHeight
        if (right > width + addingViewWidth / 2) {
            left = width + addingViewWidth / 2 - addingViewWidth
        }
        if (bottom > height + addingViewHeight / 2) {
            top = height + addingViewHeight / 2 - addingViewHeight
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                handleEvent = true
                addingView.visibility = View.VISIBLE
                // The marker is laid out directly here, because onLayout never positions child 1.
                addingView.layout(left, top, left + addingViewWidth, top + addingViewHeight)
            }
            MotionEvent.ACTION_MOVE -> {
                handleEvent = true
                addingView.layout(left, top, left + addingViewWidth, top + addingViewHeight)
            }
            MotionEvent.ACTION_UP -> {
                handleEvent = true
                addingCallback?.onPrepareToAdd()
            }
        }
        return if (handleEvent) {
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    fun bindData(audioPicContent: ImgVoiceContent?) {
        // Uses the remote image url, then the local path, then an empty string.
        val url = audioPicContent?.image?.lUrl ?: audioPicContent?.image?.localPath ?: ""
        val ph = SkinUtil.getDrawable(context, R.drawable.ph_img_loading)
        loadImage(url, ph)

        // A null content or null voice list yields an empty adapter, leaving only the image.
        val list = audioPicContent?.voices?.toMutableList() ?: ArrayList<ImgVoiceContent.ImageVoice>();
        val adapter = AudioAdapter(context, list)
        setAdapter(adapter)
        // A tap looks up the item at the tapped position and toggles playback of its voice. The
        // row's ivVoice image is handed to the playback callback together with two drawables. Any
        // exception is shown through the app's alert delegate.
        setOnItemClickListener { v, pos ->
            val context = context
            try {
                val voiceView = v.findViewById(R.id.ivVoice) as ImageView
                val item = getItem(pos)
                if (item is ImgVoiceContent.ImageVoice) {
                    val voice = item.voice
                    val localUrl = voice.LocalPath
                    val remoteUrl = voice.DataUrl
                    AudioPlayerHelper.playOrStop(context, localUrl, remoteUrl, AudioPicFragment.MyVoicePlayStateCallback(voiceView, R.drawable.hw_voice_playing, R.drawable.hw_ic_voice))
                }
            } catch (e: Exception) {
                CoreApp.instance().funcDelegate.alertException(context, e)
            }
        }
    }

    fun getItem(pos: Int): Any? {
        return adapter.getItem(pos)
    }

    /**
     * Sizes itself to the drawable's aspect ratio within the given limits; without a drawable,
     * normal ImageView measuring applies.
     */
    class AdjustSizeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            //调用drawable.getIntrinsicWidth()获取Ratio
            val drawable = getDrawable()
            if (drawable == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }

            /**宽高比（自己调用图片计算） */
            val imageAspectRatio = (drawable.intrinsicWidth.toFloat()) / drawable.intrinsicHeight

            // 父布局希望我们的大小
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            /**宽&高都是固定时之间适配,都自适应时使用图片本身宽高 */
            if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
                val width: Int
                val height: Int
                //如果宽高都是精确的
                if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && widthSize > 0 && heightSize > 0) {
                    //控件比例的宽高比
                    val viewAspectRatio = widthSize.toFloat() / heightSize;
                    //如果比图片比例宽
                    if (viewAspectRatio > imageAspectRatio) {
                        height = heightSize;
                        width = (height * imageAspectRatio + 0.5f).toInt();
                    } else {
                        width = widthSize;
                        //转换成整型记得加上0.5f...
                        height = (width / imageAspectRatio + 0.5f).toInt();
                    }
                } else {
                    // Only one side is exact, or an exact size is 0: the exact width drives the
                    // height, otherwise the given height drives the width.
                    if (widthMode == MeasureSpec.EXACTLY) {
                        width = widthSize;
                        height = (width / imageAspectRatio + 0.5f).toInt()
                    } else {
                        height = heightSize;
                        width = (height * imageAspectRatio + 0.5f).toInt()
                    }
                }
                setMeasuredDimension(width, height)
            } else {
                setMeasuredDimension(drawable.intrinsicWidth, drawable.intrinsicHeight);
            }
        }
    }

}
