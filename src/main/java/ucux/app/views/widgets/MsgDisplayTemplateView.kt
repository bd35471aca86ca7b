/*
 * A vertical white block that shows a message template: a title bar handled by
 * DisplayTemplateTitleBarDelegate, then a RecyclerView of the template's items with dividers
 * between them. initViews runs in the constructor and creates the lateinit delegate and adapter
 * that bindData depends on. bindData hides the view when the data is null. Otherwise it fills the
 * title bar and replaces the rows with the items sorted by Comparators.SNO_CPT_ASC.
 */
package ucux.app.views.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.fenrovio.android.widget.ItemDecorationLinearColor

import ucux.app.R
import ucux.bl.ext.view.DisplayTemplateTitleBarDelegate
import ucux.entity.common.diplaytmp.MsgDisplayTemplate
import ucux.mgr.cpt.Comparators

/**
 * @Description:        消息显示模板
 */

class MsgDisplayTemplateView : LinearLayout {
    
    internal lateinit var mTitleBarDelegate: DisplayTemplateTitleBarDelegate
    lateinit var mContentView: RecyclerView
    lateinit var mAdapter: MsgDisplayAdapter

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context!!)
    }

    private fun initViews(ctx: Context){
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundResource(R.color.white)

        mTitleBarDelegate = DisplayTemplateTitleBarDelegate(ctx, this)

        mContentView = RecyclerView(ctx)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        mContentView.layoutParams = lp
        // A default LinearLayoutManager stacks the rows vertically.
        mContentView.layoutManager = LinearLayoutManager(ctx)
        mContentView.addItemDecoration(ItemDecorationLinearColor(1, R.color.divider_gray))
        mAdapter = MsgDisplayAdapter(ctx)
        mContentView.adapter = mAdapter
        addView(mContentView)
    }

    fun bindData(data: MsgDisplayTemplate?){
        if (data == null){
            visibility = View.GONE
        } else {
            // A bind with null data hides the view, so a later non-null bind must make it visible
            // again.
            if (visibility != View.VISIBLE){
                visibility = View.VISIBLE
            }

            mTitleBarDelegate.bindData(data.Title, data.SubTitle, data.Action)

            // sortWith reorders the template's own Items list in place. A null list is treated as
            // empty, which clears the previous rows.
            data.Items?.sortWith(Comparators.SNO_CPT_ASC)
            mAdapter.replaceAll(data.Items ?: emptyList())
        }
    }
}
