/*
 * Binds a fixed list of PluginData to item views for both a RecyclerView and a ReverseLayout,
 * inflating adapter_item_plugin and filling it through PluginViewHolder. The RecyclerView path
 * reuses holders it creates, while getView builds a fresh view and holder on every call.
 */
package ucux.app.info.send

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ucux.app.R
import ucux.app.views.widgets.ReverseLayout
import ucux.frame.activity.base.BaseActivityWithSkin

/**
 * 插件列表适配器
 */
class PluginAdapter(
        val ctx: BaseActivityWithSkin,
        private val mData: List<PluginData>) : RecyclerView.Adapter<PluginViewHolder>(), ReverseLayout.Adapter {
    override val count: Int
        get() = mData.size

    private val inflater: LayoutInflater = LayoutInflater.from(ctx)

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PluginViewHolder {
        val view = inflater.inflate(R.layout.adapter_item_plugin, parent, false)
        return PluginViewHolder(ctx, view)
    }

    override fun onBindViewHolder(holder: PluginViewHolder?, position: Int) {
        holder?.bindValue(mData[position])
    }

    override fun getView(position: Int): View {
        // With a null root, the item root's layout attributes are not turned into LayoutParams
        // here.
        val view = inflater.inflate(R.layout.adapter_item_plugin, null)
        val extPlugin = mData[position]
        val holder = PluginViewHolder(ctx, view)
        holder.bindValue(extPlugin)
        return view
    }
}
