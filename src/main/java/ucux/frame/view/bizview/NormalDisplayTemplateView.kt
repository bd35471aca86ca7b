/*
 * Shows a NormalDisplayTemplate's items as a vertical list that does not scroll. The init block
 * sets up the layout, the background and a block decoration that asks the adapter where edges and
 * dividers go. bindData then hides the view when the data is null. Otherwise it sorts the items
 * and passes them to that same adapter.
 */
package ucux.frame.view.bizview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup

import com.fenrovio.android.util.dimen
import com.fenrovio.android.widget.ItemDecorationLinearBlock

import ucux.entity.common.diplaytmp.NormalDisplayTemplate
import ucux.frame.R
import ucux.mgr.cpt.Comparators

class NormalDisplayTemplateView : RecyclerView {

    /**
     * Init passes this to the decoration builder as its checker, and that is where it is first
     * created. So the decoration and the list share one adapter.
     */
    internal val mAdapter by lazy {
        NormalDisplayAdapter(context)
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundResource(R.color.white)
        val mgr = LinearLayoutManager(context)
        layoutManager = mgr
        val dividerMargin = context.dimen(R.dimen.margin_view)
        val dividerColor = context.resources.getColor(R.color.divider_gray)
        // Edges and dividers have size 1 and are divider gray. Both margins of each divider are
        // painted white, and the first group's divider is hidden.
        val itemDecoration = ItemDecorationLinearBlock.Builder(mAdapter)
                .setBlockEdgeColor(dividerColor)
                .setBlockEdgeSize(1)
                .setBlockDividerColor(dividerColor)
                .setBlockDividerSize(1)
                .setBlockDividerLeftMargin(dividerMargin)
                .setBlockDividerRightMargin(dividerMargin)
                .setBlockDividerMarginColor(Color.WHITE)
                .isShowFirstGroupDivider(false)
                .build()
        addItemDecoration(itemDecoration)
        adapter = mAdapter
        // With nested scrolling off, an enclosing scroll container scrolls this list along with
        // the rest of its content.
        isNestedScrollingEnabled = false
    }

    fun bindData(data: NormalDisplayTemplate?) {
        if (data == null)
            visibility = GONE
        else {
            visibility = VISIBLE
            // Sorts the template's own Items list in place. A null Items list binds as empty.
            data.Items?.sortWith(Comparators.SNO_CPT_ASC)
            mAdapter.replaceAll(data.Items ?: emptyList())
        }
    }
}
