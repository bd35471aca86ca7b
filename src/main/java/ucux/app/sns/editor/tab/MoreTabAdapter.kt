/*
 * Supplies the same tab list to two kinds of container. As a RecyclerView adapter it inflates the
 * plugin item layout into holders that the RecyclerView recycles. As a ReverseLayout adapter it
 * builds a fresh view, already bound, for each position on every getView call. Both paths bind
 * through MoreTabViewHolder.bindValue, so their counts and contents match.
 */
package ucux.app.sns.editor.tab

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.app.R
import ucux.app.views.widgets.ReverseLayout
import ucux.frame.activity.base.BaseActivityWithSkin

class MoreTabAdapter(val ctx: BaseActivityWithSkin,
                     val tabs: List<Tab>) : RecyclerView.Adapter<MoreTabViewHolder>(), ReverseLayout.Adapter {

    private val inflater = LayoutInflater.from(ctx)

    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * Mirrors getItemCount, so the ReverseLayout sees exactly as many tabs as the RecyclerView.
     */
    override val count: Int get() {
        return tabs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MoreTabViewHolder {
        var view = inflater.inflate(R.layout.adapter_item_plugin, parent, false)
        return MoreTabViewHolder(ctx, view)
    }

    override fun onBindViewHolder(holder: MoreTabViewHolder?, position: Int) {
        holder?.bindValue(tabs[position])
    }

    /**
     * No view is reused here: each call inflates a new view with a null parent and binds a new
     * holder, and the caller owns the returned view.
     */
    override fun getView(position: Int): View {
        val convertView: View?
        val holder: MoreTabViewHolder?
        convertView = inflater.inflate(R.layout.adapter_item_plugin, null)
        val tab = tabs[position]
        holder = MoreTabViewHolder(ctx, convertView)
        holder.bindValue(tab)
        return convertView
    }

}
