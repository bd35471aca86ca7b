/*
 * Lists textbooks as plain clickable text rows. onCreateViewHolder builds a padded TextView in
 * code with the shared click handler, and onBindViewHolder writes each book's name into it.
 */
package ucux.mdl.belmerex.ui.share.chapter.book

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import com.fenrovio.android.adapter.QuickRecycleAdapter
import com.fenrovio.android.util.dip

import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.viewmodel.common.TextBook

class TextBookAdapter : QuickRecycleAdapter<TextBook, RecyclerView.ViewHolder> {
    /**
     * Receives the clicked row view itself, not a position or book, so callers must work out which
     * item was tapped.
     */
    private val onItemClick: (View) -> Unit


    constructor(ctx: Context, onItemClick: (View) -> Unit) : super(ctx) {
        this.onItemClick = onItemClick
    }

    constructor(ctx: Context, datas: List<TextBook>, onItemClick: (View) -> Unit) : super(ctx, datas) {
        this.onItemClick = onItemClick
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val tv = TextView(mCtx)
        tv.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        tv.setTextColor(mCtx.resources.getColorStateList(R.color.skin_black_text_to_primary_checked))
        val dp = mCtx.dip( 12);
        tv.setPadding(dp, dp, dp, dp)
        tv.setOnClickListener(onItemClick)
        // An anonymous holder is enough because the row is only the TextView, which
        // onBindViewHolder gets back from itemView.
        return object : RecyclerView.ViewHolder(tv) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // A holder whose view is not a TextView is left unchanged.
        val data = getItem(position)
        (holder?.itemView as? TextView)?.text = data.TextBookName
    }
}
