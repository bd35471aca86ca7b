/*
 * A RecyclerView adapter that inflates the message item layout for each row and passes the item at
 * that position to MsgDisplayVH.bindData. The base QuickRecycleAdapter holds the list.
 */
package ucux.app.views.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.fenrovio.android.adapter.QuickRecycleAdapter

import ucux.app.R
import ucux.entity.common.diplaytmp.MsgDisplayItem

/**
 * @Description:        消息显示适配Item
 */

class MsgDisplayAdapter (val ctx: Context): QuickRecycleAdapter<MsgDisplayItem, MsgDisplayVH>(ctx){

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MsgDisplayVH {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.adapter_display_template_msg_item, parent, false)
        return MsgDisplayVH(view)
    }

    /**
     * A null holder is skipped without binding.
     */
    override fun onBindViewHolder(holder: MsgDisplayVH?, position: Int) {
        if (holder != null) {
            var item = getItem(position)
            holder.bindData(item)
        }
    }
}
