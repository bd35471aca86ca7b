/*
 * Keeps horizontal swipes on chosen RecyclerView items from being taken by the enclosing ViewPager
 * and MultiSwipeRefreshLayout. On ACTION_DOWN the subclass decides, by the item's adapter
 * position, whether that item claims horizontal scrolling, and if so the pager is blocked at once.
 * Each event feeds a velocity tracker. On ACTION_MOVE a mostly horizontal motion above 50 px/s
 * blocks the RecyclerView's parents and disables manual swipe on the refresh layout. Both
 * ancestors are found by walking up the parent chain and then cached, and the listener never
 * consumes an event.
 */
package ucux.app.v4.index

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup

import ucux.app.views.widgets.MultiSwipeRefreshLayout

abstract class HorizontalScrollingItemTouchListener : RecyclerView.OnItemTouchListener {

    private var viewPager: ViewPager? = null
    private var swipeRefrshLayout: MultiSwipeRefreshLayout? = null
    private var velocityTracker: VelocityTracker? = null
    private var isTouchingWebPage: Boolean = false

    /**
     * Returns the cached layout if one was found earlier. A null view or no match returns null
     * without caching, so the walk runs again on the next event.
     */
    private fun findSwipeRefreshLayout(view: View?): MultiSwipeRefreshLayout? {
        if (null != swipeRefrshLayout) return swipeRefrshLayout
        if (view == null) return null
        var parent = view.parent
        while (parent != null) {
            if (parent is MultiSwipeRefreshLayout) {
                swipeRefrshLayout = parent
                return swipeRefrshLayout
            }
            parent = parent.parent
        }
        return null
    }

    private fun findViewPager(view: View?): ViewPager? {
        if (null != viewPager) return viewPager
        if (view == null) return null
        var parent = view.parent
        while (parent != null) {
            if (parent is ViewPager) {
                viewPager = parent
                return viewPager
            }
            parent = parent.parent
        }
        return null
    }

    /**
     * One tracker is shared across a gesture. It is released on UP/CANCEL or after a horizontal
     * swipe is detected, and the next call obtains a fresh one.
     */
    private fun getVelocityTracker(): VelocityTracker {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        return velocityTracker!!
    }

    private fun recyclerVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    override fun onInterceptTouchEvent(rv: RecyclerView?, e: MotionEvent?): Boolean {
        val action = e!!.actionMasked
        val velocityTracker = getVelocityTracker()
        val viewPager = findViewPager(rv)
        val swipeRefreshLayout = findSwipeRefreshLayout(rv)

        // Every event, DOWN included, is added before branching, so MOVE has history to compute
        // velocity from.
        velocityTracker.addMovement(e)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                //first click on screen
                isTouchingWebPage = false
                // Touching empty space leaves the pager's disallow state as it was and the flag
                // false.
                val touchItemView = rv!!.findChildViewUnder(e.x, e.y) as ViewGroup?
                if (null != touchItemView) {
                    val pos = rv.getChildAdapterPosition(touchItemView)
                    // Re-enabled on each new touch, since an earlier gesture may have disabled it.
                    swipeRefreshLayout?.enableManualSwipe()
                    if (requestDisallowInterceptTouchEvent(pos)) {
                        viewPager?.requestDisallowInterceptTouchEvent(true)
                        isTouchingWebPage = true
                    } else {
                        viewPager?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                recyclerVelocityTracker()
                swipeRefreshLayout?.enableManualSwipe()
            }
            MotionEvent.ACTION_MOVE -> {
                // Units of 1000 give pixels per second. For example, x=-120 and y=40 gives abs
                // values 120 > 40 and 120 > 50, so the branch runs.
                velocityTracker.computeCurrentVelocity(1000)
                val xVelocity = Math.abs(velocityTracker.xVelocity)
                val yVelocity = Math.abs(velocityTracker.yVelocity)
                // a mostly horizontal swipe on a marked item keeps the touch away from the parents
                if (isTouchingWebPage && xVelocity > yVelocity && xVelocity > 50) {
                    rv?.requestDisallowInterceptTouchEvent(true)
                    swipeRefreshLayout?.disableManualSwipe()
                    // Released so later MOVE events in the same gesture start from a fresh tracker
                    // with only newer samples.
                    recyclerVelocityTracker()
                }
            }
        }
        // Always false, so events still flow to RecyclerView and its children, and only the
        // parents' interception is changed.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView?, e: MotionEvent?) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // No-op
    }

    /**
     * Receives the adapter position of the touched child, which can be RecyclerView.NO_POSITION
     * when the child has none.
     */
    abstract fun requestDisallowInterceptTouchEvent(position: Int): Boolean
}
