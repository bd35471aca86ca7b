/*
 * Shows a title above a three-column grid of ISingleLine labels and keeps at most one label
 * selected. The init block builds the title, the RecyclerView and its adapter in code, and
 * bindDataList fills them. The selection lives in mSelectData, which taps, setSelectData and
 * clearSelect all change. Each cell takes its isSelected state from comparing its item with
 * mSelectData when bound, so a change made outside a tap shows only after a rebind.
 */
package ucux.mdl.belmerex.ui.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.util.dimen
import com.fenrovio.android.util.dip
import com.fenrovio.android.widget.ItemDecorationGrid

import ucux.core.app.CoreApp
import ucux.impl.ISingleLine
import ucux.mdl.belmerex.R

class SelectPanelLayout : LinearLayout
{
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr:Int) :
            super(context, attrs, defStyleAttr)



    // Holds the current choice and is compared with items by equals. Null means nothing is
    // selected. Assigning it directly does not redraw the grid; setSelectData does.
    var mSelectData      : ISingleLine?              = null

    private var titleText                      : TextView
    internal var recyclerView                           : RecyclerView

    private var adapter                         : QuickRecycleAdapter<ISingleLine, RecyclerView.ViewHolder>

    init
    {
        val padding = dimen(context, R.dimen.margin_view_big)
        // Only left, top and right take the margin size; the bottom keeps whatever padding the
        // view already had.
        setPadding(padding, padding, padding,paddingBottom)

        orientation = VERTICAL

        titleText = TextView(context, null, R.style.ListTitle_Heading_Black)
        addView(titleText)

        recyclerView = RecyclerView(context)
        addView(recyclerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.dip(8)
        })

        val spanCount = 3
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        // The decoration uses the same span count as the layout manager and the panel padding as
        // its gap, so spacing between cells matches the panel's edge padding.
        recyclerView.addItemDecoration(ItemDecorationGrid.Builder()
                .setDividerColor(Color.TRANSPARENT)
                .setSpanCount(spanCount)
                .setSpaceSize(padding).build())

        adapter = object : QuickRecycleAdapter<ISingleLine, RecyclerView.ViewHolder>(context), View.OnClickListener
        {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

                val view = TextView(mCtx)
                view.gravity = Gravity.CENTER
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The selector background and color state list turn the isSelected flag, set in
                // bind and on click, into the visible highlight.
                view.setBackgroundResource(R.drawable.bg_label_conner_slt)
                view.setTextColor(mCtx.getResources().getColorStateList(R.color.slt_text_gray_to_white))
                // The adapter itself is the single listener for every cell; onClick finds the item
                // from the tapped view's position.
                view.setOnClickListener(this)
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                (holder!!.itemView as TextView).apply {
                    val data = getItem(position)
                    // Uses equals, so an equal item from a freshly bound list also shows as
                    // selected.
                    isSelected = mSelectData == data
                    setText(data.title)
                }
            }

            override fun onClick(v: View?) {
                val ctx = context
                try {
                    // Any exception thrown while looking up the tapped item is shown through
                    // alertException rather than escaping the click.
                    val data = getItem(recyclerView.getChildAdapterPosition(v))
                    // Tapping the item that is already selected does nothing, so a tap cannot
                    // clear the selection; clearSelect does that.
                    if(data != mSelectData) {
                        // The old item's view is found by adapter position; off screen it may sit
                        // bound in the view cache, so it is marked changed to be rebound unselected.
                        val preIndex = this.mDataList.indexOf(mSelectData)
                        if (preIndex >= 0) {
                            val preView = recyclerView.findViewHolderForAdapterPosition(preIndex)?.itemView
                            if (preView != null) preView.isSelected = false else notifyItemChanged(preIndex)
                        }
                        v?.isSelected = true
                        mSelectData = data
                    }
                }catch (ex: Exception)
                {
                    CoreApp.instance().funcDelegate.alertException(ctx, ex)
                }
            }

        }
        recyclerView.adapter = adapter
    }


    // Does a full rebind so both the old and the new item redraw. If data is not in the list, no
    // cell appears selected.
    fun setSelectData(data : ISingleLine?)
    {
        this.mSelectData = data
        this.adapter.notifyDataSetChanged()
    }

    fun clearSelect()
    {
        // Skips the rebind when nothing was selected.
        if(mSelectData != null) {
            mSelectData = null
            this.adapter.notifyDataSetChanged()
        }

    }

    // mSelectData is not reset here, so an equal item in the new list is drawn selected once it is
    // bound.
    fun bindDataList(data : List<ISingleLine>?, title : String)
    {
        this.adapter.replaceAll(data)
        this.titleText.text = title
    }
}
