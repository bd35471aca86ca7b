/*
 * Binds Tab items from BaseRecyclerAdapter's data list to TabViewHolder rows inflated from the
 * editor tab layout.
 */
package ucux.app.sns.editor.tab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter

class TabAdapter(var context: Context) : BaseRecyclerAdapter<Tab, TabViewHolder>() {

    private var inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TabViewHolder {
        val view = inflater.inflate(R.layout.adapter_dns_editor_tab, parent, false)
        return TabViewHolder(view)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // The base class binding runs first, and then the holder is filled from the data item at
        // the same position.
        super.onBindViewHolder(holder, position)
        holder.bindValue(data[position])
    }

}
