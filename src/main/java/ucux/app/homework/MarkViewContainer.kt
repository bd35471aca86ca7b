/*
 * A ViewGroup that lays out MarkView children at fractional coordinates over its own area and lets
 * the user drop a new mark by touch. When manual adding is enabled, a tap creates a type-10
 * placeholder at the touch point, and later taps move it. A later addMark call with a real type
 * then fills in the placeholder's type and data instead of adding a view. MarkCallback reports
 * placeholders that are prepared, completed or cancelled. Clicks on other marks go first to the
 * external listener, then to built-in text and voice handling, and audio is released when the view
 * detaches.
 */
package ucux.app.homework

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fenrovio.util.orDefault
import kotlin.math.max
import ucux.app.R
import ucux.app.media.audio.AudioPlayerHelper
import ucux.entity.homework.Explain

class MarkViewContainer : ViewGroup {

    // Mark being placed by hand (type 10) until a real type is chosen for it
    private var addingTypeView: MarkView? = null
    private var addMarkManualEnable = false
    private var markClickListener: ((MarkView) -> Boolean)? = null
    private var markLongClickListener: ((MarkView) -> Boolean)? = null
    private var markCallback: MarkCallback? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each child is measured against the container's own specs, so onLayout can read its
        // measured size.
        measureChildren(widthMeasureSpec,heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            // The cast assumes every child is a MarkView, which holds as long as children are only
            // added through addMark.
            val markView = getChildAt(i) as MarkView
            val mark = markView.mark
            // Coordinates are fractions of the container size, and the child is centred on that
            // point. For example, x 0.5 on width 1000 with a 100-wide child gives left 450. The
            // result is clamped at 0 on the left and top.
            var left = max(mark.coordinateX * measuredWidth - markView.measuredWidth / 2, 0.0).toInt()
            var top = max(mark.coordinateY * measuredHeight - markView.measuredHeight / 2, 0.0).toInt()
            var right =  left + markView.measuredWidth
            // The child is pushed back inside the right and bottom edges. For example, x 0.98
            // gives left 930 and right 1030, so right becomes 1000 and left becomes 900.
            if(right > measuredWidth){
                right = measuredWidth
                left = right - markView.measuredWidth
            }
            var bottom = top + markView.measuredHeight
            if(bottom > measuredHeight){
                bottom = measuredHeight
                top = bottom - markView.measuredHeight
            }
            markView.layout(left,top,right,bottom)
        }
    }

    private fun filterType(types: Array<Int>) {
        val set = types.toSet()
        for (i in 0 until childCount) {
            val markView = getChildAt(i) as MarkView
            val mark = markView.mark
            // INVISIBLE hides a mark but keeps its layout space.
            markView.visibility = if (!set.contains(mark.type)) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Only marks flagged isChanged with the given type are returned, in child order.
     */
    fun getMarkByType(type: Int): List<Mark> {
        return (0 until childCount)
                .map { getChildAt(it) as MarkView }
                .filter { it.mark.isChanged }
                .filter { it.mark.type == type }
                .map { it.mark }
    }

    fun setMarks(marks: List<Mark>?) {
        // Replacing all marks also removes any placeholder view, so addingTypeView is cleared too.
        removeAllViews()
        addingTypeView = null
        marks?.forEach { addMark(it) }
    }

    fun addMark(mark: Mark) {
        val markView = addingTypeView
        // When a placeholder exists, a non-10 mark is not added as a view. Its type and data are
        // copied onto the placeholder's mark, which keeps the coordinates chosen by touch. The
        // callback receives the incoming mark.
        if(mark.type != 10 && markView != null){
            val curMark = markView.mark
            curMark.type = mark.type
            curMark.data = mark.data
            markView.updateView()
            markCallback?.onAddMarkCompleted(mark)
            addingTypeView = null
        }else{
            // A type-10 mark that reaches this branch replaces whatever reference addingTypeView
            // held.
            val newMarkView = MarkView(context, mark, this)
            addView(newMarkView)
            newMarkView.setOnClickListener {
                val curMark = newMarkView.mark
                // Tapping the placeholder itself removes it and reports cancellation.
                if(curMark.type == 10){
                    removeView(addingTypeView)
                    markCallback?.onAddMarkCancel()
                    addingTypeView = null
                }else {
                    // If the external listener returns true, the click is consumed. If it is
                    // absent or returns false, the click falls through to onClick.
                    if (!(markClickListener?.invoke(newMarkView)).orDefault(false)) {
                        onClick(newMarkView, curMark)
                    }
                }
            }

            // With no long-click listener set, the long click is still reported as consumed.
            newMarkView.setOnLongClickListener {
                (markLongClickListener?.invoke(newMarkView)).orDefault(true)
            }

            if(mark.type == 10){
                addingTypeView = newMarkView
            }
        }
    }

    fun enableAddMarkManual() {
        this.addMarkManualEnable = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // With manual adding on, ACTION_DOWN returns true so that this view also receives the
        // matching ACTION_UP. Other events go to super unless they are an ACTION_UP in manual
        // mode.
        return if(!addMarkManualEnable || event == null || event.action != MotionEvent.ACTION_DOWN) {
            if (addMarkManualEnable && event != null && MotionEvent.ACTION_UP == event.action) {
                val markView = addingTypeView
                if (markView != null) {
                    val mark = markView.mark
                    // Touch points are stored as fractions, so x 250 on width 500 becomes 0.5. The
                    // placeholder is only moved here, and requestLayout lets onLayout re-place it.
                    mark.coordinateX = event.x.toDouble() / width
                    mark.coordinateY = event.y.toDouble() / height
                    this.requestLayout()
                } else {
                    val mark = Mark(10)
                    mark.coordinateX = event.x.toDouble() / width
                    mark.coordinateY = event.y.toDouble() / height
                    addMark(mark)
                    // This is reported only after the placeholder view has been added and stored
                    // in addingTypeView.
                    markCallback?.onAddMarkPrepared()
                }
                true
            } else {
                super.onTouchEvent(event)
            }
        }else{
            true
        }
    }

    fun setMarkCallBack(markCallback: MarkCallback) {
        this.markCallback = markCallback
    }

    fun setOnMarkClickListener(markClickListener: (MarkView)->Boolean){
        this.markClickListener = markClickListener
    }

    fun setOnMarkLongClickListener(markLongClickListener: (MarkView) -> Boolean) {
        this.markLongClickListener = markLongClickListener
    }

    interface MarkCallback {
        fun onAddMarkPrepared()
        fun onAddMarkCompleted(mark: Mark)
        fun onAddMarkCancel()
    }

    fun showErrorMark(){
        // Only marks of types 3, 4 and 5 stay visible, and all others are hidden.
        filterType(arrayOf(3, 4, 5))
    }

    fun hideAllMark(){
        for (i in 0 until childCount) {
            val markView = getChildAt(i)
            markView.visibility = View.INVISIBLE
        }
    }

    fun showAllMark(){
        for (i in 0 until childCount) {
            val markView = getChildAt(i)
            markView.visibility = View.VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("MarkViewContainer", "releaseVoicePlayer")
        // Any throwable from releasing the audio player is swallowed, so detaching continues
        // regardless.
        try {
            AudioPlayerHelper.release()
        } catch (th: Throwable) {
        }
    }

    /**
     * This is one more than the highest exseqid among Explain data, or 1 when there is none. For
     * example, exseqids 2 and 5 give 6.
     */
    val addingOrder
        get() = (0 until childCount)
                .map { getChildAt(it) as MarkView }
                .map { it.mark.data }
                .fold(0L){ maxOrder, data -> if(data is Explain){
                    max(maxOrder, data.exseqid)}else maxOrder } + 1L

    /**
     * Gives the placeholder's coordinates as "x,y", or an empty string when no placeholder exists.
     */
    val addingCoordinate: String
        get() = this.addingTypeView?.mark?.let { "${it.coordinateX},${it.coordinateY}" }.orEmpty()


    /**
     * Every Explain with an exseqid above the given order is decremented and redrawn. For example,
     * after order 2 is removed from 1 to 4, orders 3 and 4 become 2 and 3. The placeholder is
     * redrawn as well.
     */
    fun reOrderAfter(order: Long) {
        for(i in 0 until childCount){
            val markView = getChildAt(i) as MarkView
            val data = markView.mark.data
            if(data is Explain && data.exseqid > order){
                data.exseqid -= 1
                markView.updateView()
            }
        }
        addingTypeView?.updateView()
    }

    private fun onClick(markView: MarkView, mark: Mark){
        when(mark.type){
            // text explanations
            6, 7 -> {
                // The text dialog needs a FragmentActivity's fragment manager, so for any other
                // context the click does nothing.
                if(context is FragmentActivity) {
                    val data = mark.data
                    if(data is Explain) {
                        HwTextDialog().setText(data.text)
                                .show((context as FragmentActivity).supportFragmentManager, "text")
                    }
                }
            }
            // voice explanation
            8 -> {
                // The local and remote sound paths go to AudioPlayerHelper, and the callback
                // switches the ivVoice icon between its playing and idle drawables. Type 9 does
                // the same with the ask-style icons.
                val imageView = markView.findViewById(R.id.ivVoice) as ImageView
                val data = mark.data
                if (data is Explain) {
                    AudioPlayerHelper.playOrStop(context,
                            data.sndLocalpath, data.sndpath,
                            MarkView.MyVoicePlayStateCallback(imageView, R.drawable.hw_voice_playing, R.drawable.hw_ic_voice))
                }
            }
            // voice question
            9 -> {
                val imageView = markView.findViewById(R.id.ivVoice) as ImageView
                val data = mark.data
                if (data is Explain) {
                    AudioPlayerHelper.playOrStop(context,
                            data.sndLocalpath, data.sndpath,
                            MarkView.MyVoicePlayStateCallback(imageView, R.drawable.hw_voice_playing_ask, R.drawable.hw_ic_voice_ask))
                }
            }
        }
    }
}
