package ucux.app.dns.editor

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Reports single taps on a RecyclerView: a tap on a row gives its holder and position, a tap on
 * the blank space below the rows gives the list itself. The touches still reach the rows.
 */
abstract class OnItemSelectedListener(context: Context?) : RecyclerView.OnItemTouchListener {

    private var recyclerView: RecyclerView? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val rv = recyclerView ?: return false
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child == null) {
                onRecyclerViewClick(rv)
            } else {
                onItemClick(rv.getChildViewHolder(child), rv.getChildAdapterPosition(child))
            }
            return true
        }
    })

    abstract fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int)

    abstract fun onRecyclerViewClick(rv: RecyclerView?)

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        recyclerView = rv
        detector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
