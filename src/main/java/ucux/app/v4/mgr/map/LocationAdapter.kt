package ucux.app.v4.mgr.map

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.entity.content.LocationContent

/**
 * 位置列表：名称和地址，选中的一行带勾
 */
class LocationAdapter(val ctx: Context) : BaseRecyclerAdapter<LocationContent, LocationAdapter.ViewHolder>() {

    private var selectedPos = -1

    /** The selected row's place, or null when none is selected. */
    val selectedItem: LocationContent?
        get() = if (selectedPos in data.indices) data[selectedPos] else null

    fun selectPos(position: Int) {
        selectedPos = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.adapter_location_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        holder.titleText.text = item.title
        holder.addressText.text = item.desc
        holder.checkView.visibility = if (position == selectedPos) View.VISIBLE else View.INVISIBLE
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.tv_location_title)
        val addressText: TextView = view.findViewById(R.id.tv_location_address)
        val checkView: View = view.findViewById(R.id.iv_location_check)
    }
}
