/*
 * A horizontal RecyclerView that shows a strip of image items. Each of the three constructors sets
 * the same horizontal LinearLayoutManager, adds a transparent gap decoration sized by margin_view,
 * and attaches the lazily created adapter. bindData empties the adapter for null or empty input.
 * Otherwise it replaces the adapter's contents with the items sorted by Comparators.SNO_CPT_ASC.
 */
package ucux.bl.ext.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

import com.fenrovio.android.widget.ItemDecorationLinearColor

import ucux.entity.common.diplaytmp.ImgGrpDisplayItem
import ucux.frame.R
import ucux.mgr.cpt.Comparators

class ImgGrpDisplayContentView : RecyclerView {

    /**
     * The adapter is created on first access, which happens inside the constructor, using this
     * view's context.
     */
    internal val mAdapter by lazy { ImgGrpDisplayAdapter(context) }

    constructor(context: Context?) : super(context) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val gap = resources.getDimensionPixelSize(R.dimen.margin_view)
        // Because the colour is transparent, the decoration adds only spacing between items.
        addItemDecoration(ItemDecorationLinearColor(gap, this.context.resources.getColor(android.R.color.transparent), 0, false))

        adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val gap = resources.getDimensionPixelSize(R.dimen.margin_view)
        addItemDecoration(ItemDecorationLinearColor(gap, this.context.resources.getColor(android.R.color.transparent), 0, false))

        adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val gap = resources.getDimensionPixelSize(R.dimen.margin_view)
        addItemDecoration(ItemDecorationLinearColor(gap, this.context.resources.getColor(android.R.color.transparent), 0, false))

        adapter = mAdapter
    }

    /**
     * super still handles the event, so the list can scroll. Returning false reports the event as
     * unhandled to the caller.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        super.onTouchEvent(e)
        return false
    }

    fun bindData(datas: List<ImgGrpDisplayItem>?) {
        // sortedWith returns a new list, so the caller's list keeps its order.
        if (datas.isNullOrEmpty()) mAdapter.clear() else mAdapter.replaceAll(datas?.sortedWith(Comparators.SNO_CPT_ASC))
    }
}
