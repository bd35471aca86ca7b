/*
 * Draws one trunk of a task tree as an image with leaf views pinned onto it. Child 0 is the trunk
 * ImageView, and adapter item i sits at child i + CHILD_ADAPTER_OFFSET; measuring, layout and
 * setAdapter all rely on that offset. setTrunkData builds an AppleLeafAdapter from the task's
 * subtasks, replaces the leaf views and picks a trunk drawable by leaf count. onMeasure sizes the
 * view and each leaf from the trunk image, and onLayout places the leaves by the adapter's
 * fractional coordinates.
 */
package ucux.app.dns.tree

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import ucux.app.R
import ucux.entity.dns.TaskTreeDetail

class TrunkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
: FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read only by the zero-count branches of the drawable pickers, to tell a missing trunk apart
     * from one with no subtasks.
     */
    private var trunkData:TaskTreeDetail? = null
    init {
        init()
    }

    private fun init() {
        val imageView = ImageView(context)
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Added at index CHILD_ADAPTER_OFFSET - 1, which is 0, so getChildAt(0) finds it.
        // adjustViewBounds lets its measured height follow the drawable's aspect ratio.
        addView(imageView,CHILD_ADAPTER_OFFSET - 1,LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private var adapter: Adapter<*> = DummyAdapter()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child0 = getChildAt(0)
        // The trunk image is measured with this view's own specs, and its size becomes this view's
        // size, so the picture alone sets the dimensions.
        child0.measure(widthMeasureSpec, heightMeasureSpec)
        //树干的尺寸(实际通过换成背景尺寸获得)
        val width = child0.measuredWidth
        val height = child0.measuredHeight

        val count = adapter.itemCount
        for (i in 0 until count) {
            val child = getChildAt(i + CHILD_ADAPTER_OFFSET)
            // Each leaf gets fixed fractions of the trunk size. For example, a 1000×2000 px trunk
            // gives leaves 37 px wide (1000×0.07869×0.48≈37.8) and 421 px tall.
            val w = width * 0.07869f * 0.48f
            val h = height * 0.43865f * 0.48f
            child.measure(View.MeasureSpec.makeMeasureSpec(w.toInt(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h.toInt(), View.MeasureSpec.EXACTLY))

            val dp20 = dp2px(20.0f)
            // With density 2.0, dp20 is 40 px, so the 37 px leaf above is disabled and
            // unfocusable.
            if (child.measuredWidth >= dp20) {
                child.isEnabled = true
                child.isFocusable = true
            } else {
                child.isEnabled = false
                child.isFocusable = false
            }


        }
        setMeasuredDimension(child0.measuredWidth, child0.measuredHeight)
    }

    private fun dp2px(dpVal: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 15.3 dp at
        // density 2 gives 30.6, plus 0.5 is 31.1, which becomes 31.
        return (dpVal * scale + 0.5f).toInt()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        val count = adapter.itemCount
        for (i in 0 until count) {
            val child = getChildAt(i + CHILD_ADAPTER_OFFSET)
            var xRatio = adapter.getCoordinateX(i)
            var yRatio = adapter.getCoordinateY(i)
            // Negative coordinates are clamped to 0, and no upper bound is applied.
            xRatio = Math.max(xRatio, 0.0f)
            yRatio = Math.max(yRatio, 0.0f)

            // Centres the leaf on the point horizontally, with 40% of its height above it. For
            // example, a width of 600, xRatio 0.5 and a 40 px leaf give left 280 and right 320.
            val lf = measuredWidth * xRatio - child.measuredWidth / 2
            val tp = measuredHeight * yRatio - child.measuredHeight * 0.4f
            val rt = lf + child.measuredWidth
            val bm = tp + child.measuredHeight
            child.layout(lf.toInt(), tp.toInt(), rt.toInt(), bm.toInt())

        }
    }

    /**
     * Steps every three leaves: 1–2 gives _1, 3–5 gives _2, and 24 and above gives _9. For
     * example, 7 leaves picks tree_trunk_left_3. A count below 1 picks _0 only when trunkData is
     * null.
     */
    private fun getTrunkLeftRes(count:Int):Int{
        if(count<1){
            return if(trunkData == null) R.drawable.tree_trunk_left_0
            else R.drawable.tree_trunk_left_1
        }
        if(count < 3){
            return R.drawable.tree_trunk_left_1
        }
        else if(count < 6){
            return R.drawable.tree_trunk_left_2
        }
        else if(count < 9){
            return R.drawable.tree_trunk_left_3
        }
        else if(count < 12){
            return R.drawable.tree_trunk_left_4
        }
        else if(count < 15){
            return R.drawable.tree_trunk_left_5
        }
        else if(count < 18){
            return R.drawable.tree_trunk_left_6
        }
        else if(count < 21){
            return R.drawable.tree_trunk_left_7
        }
        else if(count < 24){
            return R.drawable.tree_trunk_left_8
        }
        else if(count < 27){
            return R.drawable.tree_trunk_left_9
        }
        return R.drawable.tree_trunk_left_9
    }

    /**
     * Uses the same thresholds as getTrunkLeftRes, but with the right-hand drawables.
     */
    private fun getTrunkRightRes(count:Int):Int{
        if(count<1){
            return if(trunkData == null) R.drawable.tree_trunk_right_0
            else R.drawable.tree_trunk_right_1
        }
        if(count < 3){
            return R.drawable.tree_trunk_right_1
        }
        else if(count < 6){
            return R.drawable.tree_trunk_right_2
        }
        else if(count < 9){
            return R.drawable.tree_trunk_right_3
        }
        else if(count < 12){
            return R.drawable.tree_trunk_right_4
        }
        else if(count < 15){
            return R.drawable.tree_trunk_right_5
        }
        else if(count < 18){
            return R.drawable.tree_trunk_right_6
        }
        else if(count < 21){
            return R.drawable.tree_trunk_right_7
        }
        else if(count < 24){
            return R.drawable.tree_trunk_right_8
        }
        else if(count < 27){
            return R.drawable.tree_trunk_right_9
        }
        return R.drawable.tree_trunk_right_9
    }
    /**
     * The adapter is installed first, so isInRightTrunk reads the new AppleLeafAdapter. A null
     * trunkData still yields an empty list and task number 0.
     */
    fun setTrunkData(gid:Long,trunkData:TaskTreeDetail?,isRight: Boolean){
        this.trunkData = trunkData
        val adapter = AppleLeafAdapter(context, trunkData?.subTasks?: ArrayList(),isRight)
        adapter.setGid(gid)
        adapter.setTaskNoID(trunkData?.taskNoID?:0)
        setAdapter(adapter)
        val imageView = getChildAt(0) as ImageView
        val inRightTrunk = this@TrunkView.adapter.isInRightTrunk()
        if (inRightTrunk) {
            imageView.setImageResource(getTrunkRightRes(adapter.itemCount))
        } else {
            imageView.setImageResource(getTrunkLeftRes(adapter.itemCount))
        }
    }
    /**
     * Keeps the trunk image, drops every older leaf, and then adds one view per item in order, so
     * that item i lands at child i + CHILD_ADAPTER_OFFSET.
     */
    private fun setAdapter(adapter: Adapter<*>) {
        this.adapter = adapter
        if (childCount > CHILD_ADAPTER_OFFSET) {
            removeViews(CHILD_ADAPTER_OFFSET, childCount - CHILD_ADAPTER_OFFSET)
        }

        (0 until this.adapter.itemCount).map { this.adapter.getView(it, this) }
                .forEach { addView(it, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }


    }

    val isEmpty : Boolean
        get() =adapter.itemCount <= 0

    /**
     * Has zero items, so setAdapter and the measure and layout loops never call its getView.
     */
    class DummyAdapter : Adapter<Any>(){
        override fun getType(pos: Int): Int {
            return 0
        }

        override fun isInRightTrunk(): Boolean {
            return true
        }

        override fun getView(pos: Int, parent: ViewGroup): View? {
            return null
        }

        override fun getCoordinateX(pos: Int): Float {
            return 0f
        }

        override fun getCoordinateY(pos: Int): Float {
            return 0f
        }

        override val itemCount: Int
            get() = 0

    }
    /**
     * Supplies the leaf count, a view for each position, leaf positions as fractions of the
     * trunk's measured size, and which trunk side picks the drawables.
     */
    abstract class Adapter<T> {

        open fun getItem(pos: Int): T? {
            return null
        }

        abstract val itemCount: Int

        abstract fun getType(pos: Int): Int

        abstract fun isInRightTrunk() : Boolean

        abstract fun getView(pos: Int, parent: ViewGroup): View?

        abstract fun getCoordinateX(pos: Int): Float

        abstract fun getCoordinateY(pos: Int): Float
    }

    companion object {
        const val CHILD_ADAPTER_OFFSET = 1
    }
}
