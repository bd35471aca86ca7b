/*
 * Base row holder for group display items. It looks up the shared title and divider views and
 * sends clicks on the content area to the callback with the most recently bound item. Subclasses
 * extend bindValue for their own layouts.
 */
package ucux.app.v4.activitys.contact.groupdetail

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import ucux.app.R
import ucux.entity.relation.contact.GroupDisplay
import ucux.entity.relation.contact.Groups

abstract class GroupDisplayBaseVH(view: View, val onItemClick: (GroupDisplay) -> Unit)
    : RecyclerView.ViewHolder(view), View.OnClickListener {

    private var mData: GroupDisplay ? = null

    protected val dividerView: View = view.findViewById(R.id.divider)
    protected val titleView: TextView = view.findViewById<View>(R.id.labelV) as TextView

    init {
        view.findViewById<View>(R.id.contentRl).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A click that comes before the first bind is ignored, because mData is still null.
        mData?.let { onItemClick(it) }
    }


    /**
     * A subclass that overrides this without calling super leaves mData unset, so its clicks are
     * dropped.
     */
    open fun bindValue(group: Groups, data: GroupDisplay, showDivider: Boolean) {
        mData = data
        titleView.text = data.getTitle()
        dividerView.visibility = if (showDivider) View.VISIBLE else View.GONE
    }
}
