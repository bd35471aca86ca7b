/*
 * Hosts one RecyclerView that is measured several times wider than this frame and slides sideways
 * inside it. The list runs bottom-up and draws a tree with two entries per row. Horizontal drags
 * reach this view as nested pre-scroll callbacks from the list, which move the list's left edge
 * within the bounds set in onMeasure. Horizontal flings become a spline distance and duration that
 * a ValueAnimator plays out. Every move is stored in mRecyclerLeft so later layout passes keep the
 * position, and refresh replaces the adapter's data.
 */
package ucux.app.dns.tree

import android.animation.ValueAnimator
import android.content.Context
import android.hardware.SensorManager
import android.support.v4.view.NestedScrollingParent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Interpolator
import android.widget.FrameLayout

import ucux.app.R
import ucux.entity.dns.TaskTreeDetail

class TaskTreeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), NestedScrollingParent {

    companion object {
        /**
         * Multiplies this view's width to size the inner list and sets each trunk row's height in
         * the adapter. It can be read from outside but written only inside the companion.
         */
        var MAX_SCALE_FACTOR = 8f
            private set

        //以下用于计算fling的偏移量
        private var INFLEXION = 0.35f // Tension lines cross at (INFLEXION, 1)
        /**
         * Works out to about 2.358 and is used only by the spline distance and duration formulas
         * below.
         */
        private val DECELERATION_RATE: Float = (Math.log(0.78) / Math.log(0.9)).toFloat()
    }

    private var gid: Long = 0

    private val trunkAdapter: TrunkAdapter by lazy { TrunkAdapter(context) }

    lateinit private var mTreeRecycler: TreeRecyclerView
    /**
     * -1 means the list has not been placed yet, so the first onLayout centers it. After that the
     * stored offset is reused.
     */
    private var mRecyclerLeft = -1
    private var mTreeRecyclerMinLeft: Int = 0//TreeRecycler的left值下限，在onMeasure方法里赋值
    private var mTreeRecyclerMaxLeft: Int = 0//TreeRecycler的left值上限，在onMeasure方法里赋值

    /**
     * Only read in onMeasure, where it sets the list's width.
     */
    private var mScaleFactor = MAX_SCALE_FACTOR

    /**
     * Pixels per inch, for example 480 at density 3.
     */
    private val ppi: Float = context.resources.displayMetrics.density * 160f
    /**
     * 9.80665 × 39.37 × ppi × 0.84. At 480 ppi this is about 155,671.
     */
    private val mPhysicalCoeff: Float = SensorManager.GRAVITY_EARTH * 39.37f * ppi * 0.84f // look and feel tuning

    private var mFlingFriction = ViewConfiguration.getScrollFriction()
    /**
     * Created on the first fling and reused afterwards, so its update listener is attached only
     * once.
     */
    private var mHorizontalScrollAnimator: ValueAnimator? = null

    private var mVelocityTracker: VelocityTracker? = null
    private var mMinFlingVelocity = 0
    private var mMaxFlingVelocity = 0

    init {
        init()
    }

    private fun init() {
        val vc = ViewConfiguration.get(context)
        this.mMinFlingVelocity = vc.scaledMinimumFlingVelocity
        this.mMaxFlingVelocity = vc.scaledMaximumFlingVelocity

        mTreeRecycler = TreeRecyclerView(context)
        // The list uses reverse layout, so adapter position 0, the base row, sits at the bottom.
        mTreeRecycler.layoutManager = LinearLayoutManager(context,  OrientationHelper.VERTICAL, true)
        mTreeRecycler.adapter = trunkAdapter
        addView(mTreeRecycler)
    }

    fun setGid(gid: Long) {
        this.gid = gid
    }

    /**
     * True while there is list content above the current view. onNestedPreFling uses it to decide
     * whether to swallow an upward fling.
     */
    fun canChildScrollUp():Boolean {
        return mTreeRecycler.canScrollVertically(-1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)

        // Width is forced to exactly wSize × scale. The height spec is passed through, and
        // TreeRecyclerView takes both sizes as given.
        mTreeRecycler.measure(MeasureSpec.makeMeasureSpec((wSize * mScaleFactor).toInt(), MeasureSpec.EXACTLY), heightMeasureSpec)

        setMeasuredDimension(wSize, hSize)

        // With a 1080 px frame and scale 8, the list is 8640 px wide and min left is -7560. This
        // keeps the list's right edge from entering the frame, while max left 0 does the same for
        // its left edge.
        mTreeRecyclerMinLeft = measuredWidth - mTreeRecycler.measuredWidth
        mTreeRecyclerMaxLeft = 0
    }

    /**
     * The tracker exists only while the view is attached. Calls that run before attach skip it
     * through null-safe access.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        mVelocityTracker?.recycle()
        mVelocityTracker = null
    }

    /**
     * Every event is fed to the tracker before the children see it. A new touch-down stops a
     * running fling, so a tap freezes the tree where it is.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mVelocityTracker?.addMovement(ev)
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            mHorizontalScrollAnimator?.cancel()
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Returning true takes the stream away from the list, which then receives ACTION_CANCEL.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            //双指触摸时由父级拦截
            if (ev.pointerCount == 2) return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The passed bounds are ignored. The list is always placed at the stored left offset with its
     * top at 0.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val treeHeight = mTreeRecycler.measuredHeight
        val treeWidth = mTreeRecycler.measuredWidth

        if(mRecyclerLeft == -1) {
            // For a 1080 px frame and an 8640 px list: 540 − 4320 = −3780, which centers the list.
            mRecyclerLeft = measuredWidth / 2 - treeWidth / 2
        }
        mTreeRecycler.layout(mRecyclerLeft, 0, treeWidth + mRecyclerLeft, treeHeight)
    }

    //region NestedScrollingParent的接口
    override fun onStartNestedScroll(child: View?, target: View?, nestedScrollAxes: Int): Boolean {
        // Accepting every axis ensures the pre-scroll and pre-fling callbacks always arrive.
        return true
    }

    override fun onNestedScrollAccepted(child: View?, target: View?, nestedScrollAxes: Int) {

    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {

    }

    /**
     * Moves the list by −dx, clamped to the measured range. From left −3780 with dx 100 it goes to
     * −3880. At −7560 it stays put.
     */
    override fun onNestedPreScroll(target: View?, dx: Int, dy: Int, consumed: IntArray?) {
        //处理TreeRecycler的偏移

        var left = Math.max(mTreeRecyclerMinLeft, Math.min(mTreeRecyclerMaxLeft, mTreeRecycler.left - dx))
        var right = left + mTreeRecycler.width
        var top = mTreeRecycler.top
        var bottom = mTreeRecycler.bottom
        mTreeRecycler.layout(left, top, right, bottom)
        mRecyclerLeft = left

        // All horizontal motion is reported as consumed even when clamping stopped the move, so
        // the child never scrolls sideways. dy is left for the child's vertical scrolling.
        consumed!![0] = dx
    }

    override fun onNestedPreFling(target: View?, velocityX: Float, velocityY: Float): Boolean {

        var handled = false
        // Uses this view's own tracker in pixels per second, capped at the maximum, rather than
        // the velocityX the child passed in.
        mVelocityTracker?.computeCurrentVelocity(1000, mMaxFlingVelocity.toFloat())//计算速率
        var xVal = mVelocityTracker?.xVelocity?.toInt() ?: 0;
        //先检测左右的速度是否需要处理
        if (Math.abs(xVal) >= mMinFlingVelocity
                && !(Math.abs(xVal) < Math.abs(velocityY))) {//竖向速率大于水平方向时优先处理上下行为
            // Horizontal motion wins only when it is fast enough and at least as fast as vertical
            // motion. handled stays false here, so the child still receives its fling.
            animateScrollHorizontal(xVal)
        } else {
            handled = velocityY < 0 && !canChildScrollUp()//内容已经到底了，并且继续上拉，父级进行拦截处理上拉行为
        }

        return handled
    }

    override fun onNestedFling(target: View?, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return false
    }

    override fun onStopNestedScroll(target: View) {
    }
    //endregion


    private fun getSplineDeceleration(velocity: Int): Double {
        // ln(0.35·|v| / (friction·coeff)). With friction 0.015 and coeff 155,671 the denominator
        // is about 2335. At v = 4000 the result is ln(0.5996) ≈ −0.511.
        return Math.log((INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff)).toDouble())
    }

    private fun getSplineFlingDistance(velocity: Int): Double {
        val l = getSplineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        // friction·coeff·exp(2.358/1.358 · l). For l = −0.511 this is 2335 · exp(−0.887), about
        // 962 px.
        return (mFlingFriction * mPhysicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l))
    }

    private fun getSplineFlingDuration(velocity: Int): Int {
        val l = getSplineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        // 1000·exp(l/1.358). For l = −0.511 this is about 686 ms.
        return (1000.0 * Math.exp(l / decelMinusOne)).toInt()
    }


    private fun animateScrollHorizontal(velocityX: Int) {

        val duration = getSplineFlingDuration(velocityX)
        val d = getSplineFlingDistance(velocityX)

        // A positive x velocity, meaning the finger moved right, increases left and moves the tree
        // right, which matches the drag direction in onNestedPreScroll.
        val splineDistance = (d * Math.signum(velocityX.toFloat())).toInt()

        val oriLeft = mTreeRecycler.left
        // The target is clamped like a drag, so a fling cannot leave the range set in onMeasure.
        val targetLeft = Math.max(mTreeRecyclerMinLeft, Math.min(mTreeRecyclerMaxLeft, mTreeRecycler.left + splineDistance))


        if (mHorizontalScrollAnimator == null) {
            mHorizontalScrollAnimator = ValueAnimator()
            mHorizontalScrollAnimator!!.interpolator = quinticInterpolator
            mHorizontalScrollAnimator!!.addUpdateListener({

                // The value is an Int because setIntValues is used. Storing it in mRecyclerLeft
                // lets the next onLayout keep the position.
                val left = it.animatedValue
                if (left is Int) {
                    mTreeRecycler.layout(left, mTreeRecycler.top, left + mTreeRecycler.width, mTreeRecycler.bottom)
                    mRecyclerLeft = left
                }
            })
        }
        else{
            // Stops a running fling before it is reconfigured, so two animations never write the
            // layout at once.
            mHorizontalScrollAnimator!!.cancel()
        }
        mHorizontalScrollAnimator!!.duration = duration.toLong()
        mHorizontalScrollAnimator!!.setIntValues(oriLeft, targetLeft)
        mHorizontalScrollAnimator!!.start()
    }

    /**
     * Quintic ease-out, f(t) = (t−1)^5 + 1. It gives f(0) = 0, f(0.5) ≈ 0.969 and f(1) = 1, so
     * most of the motion happens early.
     */
    private val quinticInterpolator = Interpolator {
        var t = it
        t -= 1.0f
        t * t * t * t * t + 1.0f
    }

    fun refresh(data: MutableList<out TaskTreeDetail>?) {
        this.trunkAdapter.refresh(data)
    }


    ////////////////////////////////////////////
    inner class TrunkAdapter(private val context: Context, val data: MutableList<TaskTreeDetail> = mutableListOf<TaskTreeDetail>()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val ITEM_TYPE_BASE = 0 //balcony
        private val inflater = LayoutInflater.from(context)
        val ITEM_TYPE_TRUNK = 1

        inner class TreeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private var trunkLeft = itemView.findViewById(R.id.trunk_left)  as TrunkView?
            private var trunkRight = itemView.findViewById(R.id.trunk_right) as TrunkView?

            fun bind(position: Int) {

                // Row p shows entries 2p and 2p+1. With 5 entries, row 2 gets entry 4 on the left
                // and null on the right.
                val leftTrunkData = if (position * 2 < data.size) data[position * 2] else null
                trunkLeft?.setTrunkData(gid, leftTrunkData, false)

                val rightTrunkData = if (position * 2 + 1 < data.size) data[position * 2 + 1] else null
                trunkRight?.setTrunkData(gid, rightTrunkData, true)
            }

        }

        override fun getItemViewType(position: Int): Int {
            // Position 0 is the base row. Every other position is a trunk row.
            return if (position == 0) ITEM_TYPE_BASE else ITEM_TYPE_TRUNK
        }

        /**
         * Returns max(ceil(size/2), layers needed to fill the screen) + 1 for the base. For
         * example, width 1080 × 8 / 11 ≈ 785 px per layer, and a height of 1920 needs 3 layers.
         * With 5 entries this gives 3 + 1 = 4 rows. Empty data still fills the screen.
         */
        override fun getItemCount(): Int {
            val ww = context.resources.displayMetrics.widthPixels
            val hh = context.resources.displayMetrics.heightPixels

            // 每层树干的高度
            val trunkHeight = ww * MAX_SCALE_FACTOR / 11f
            val layer = (Math.ceil(hh.toDouble() / trunkHeight)).toInt()

            return Math.max((data.size + 1) / 2, layer) + 1; }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            if (viewType == ITEM_TYPE_BASE) {
                return TreeHolder(inflater.inflate(R.layout.adapter_tree_base, parent, false))
            } else if (viewType == ITEM_TYPE_TRUNK) {
                return TreeHolder(inflater.inflate(R.layout.adapter_tree, parent, false))
            } else {
                return TreeHolder(ViewStub(context))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as TreeHolder
            val typeId = getItemViewType(position)
            if (typeId == ITEM_TYPE_TRUNK) {
                // Subtracts one because the base occupies position 0, so adapter position 1 binds
                // data row 0.
                holder.bind(position - 1)
            }
        }

        /**
         * Copies the entries into the adapter's own list. Null or empty input leaves it empty, and
         * every row is then rebound.
         */
        fun refresh(list: MutableList<out TaskTreeDetail>?) {
            data.clear()
            if (list != null && !list.isEmpty()) {
                data.addAll(list)
            }
            this.notifyDataSetChanged()

        }

        private fun mockData(): MutableList<TaskTreeDetail.SubTask> {
            return mutableListOf<TaskTreeDetail.SubTask>().apply {
                var l = 26
                for (i in 0 until l) {
                    add(TaskTreeDetail.SubTask().apply { condition = AppleLeafAdapter.TYPE_APPLE_RED })
                }
            }
        }
    }
    private class TreeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : RecyclerView(context, attrs, defStyleAttr) {
        /**
         * Takes the sizes straight from the specs regardless of mode. The list's width is
         * therefore the scaled width from TaskTreeView rather than the width of its content.
         */
        override fun onMeasure(widthSpec: Int, heightSpec: Int) {
            val wSize = MeasureSpec.getSize(widthSpec)
            val hSize = MeasureSpec.getSize(heightSpec)
            setMeasuredDimension(wSize, hSize)
        }
    }
}
