/*
 * Lists a group's display items, choosing one of three row layouts from each item's key. The
 * Groups object is kept next to the list because every row binds against both. refreshDatas swaps
 * the two together. A divider is drawn after the last row of each run of items that share a GSNO
 * value.
 */
package ucux.app.v4.activitys.contact.groupdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenrovio.android.adapter.QuickRecycleAdapter
import ucux.app.R
import ucux.entity.relation.contact.GroupDisplay
import ucux.entity.relation.contact.Groups

class GroupDisplayAdapter(var group: Groups, ctx: Context, val onItemClick: (GroupDisplay) -> Unit) : QuickRecycleAdapter<GroupDisplay, GroupDisplayBaseVH>(ctx) {

    var VIEW_TYPE_TEXT = 0
        private set
    val VIEW_TYPE_IMG = 1
    val VIEW_TYPE_SWITCH = 2

    fun refreshDatas(group: Groups, list: List<GroupDisplay>) {
        // The group is assigned before replaceAll, so any bind triggered by the new list sees the
        // matching group.
        this.group = group
        this.replaceAll(list)
    }

    fun findGroupDisplayByKey(key: String): GroupDisplay? {
        // Only the item's key is uppercased, so the caller must pass an uppercase key: "PIC"
        // matches an item keyed "pic", but "pic" matches nothing.
        return mDatas.find { it.key?.toUpperCase() == key }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GroupDisplayBaseVH {
        return  if (viewType == VIEW_TYPE_IMG) {
            GroupDisplayImageVH((mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.adapter_group_detail_display_image, parent, false), onItemClick)
        } else if (viewType == VIEW_TYPE_SWITCH) {
            GroupDisplaySwitchVH((mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.adapter_group_detail_display_switch, parent, false), onItemClick)
        } else  {
            GroupDisplayTextVH((mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.adapter_group_detail_display_text, parent, false), onItemClick)
        }
    }

    override fun onBindViewHolder(holder: GroupDisplayBaseVH?, position: Int) {
        // A divider shows on the last row or where the next row's GSNO differs. For GSNO values
        // 1,1,2, rows 1 and 2 get dividers and row 0 does not. The || short-circuit stops
        // getItem(position + 1) from reading past the end.
        holder?.bindValue(group, getItem(position), position == mDatas.size - 1
                || getItem(position).GSNO != getItem(position + 1).GSNO)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Keys match case-insensitively. A null key, or any key other than RECOMMEND or PIC, falls
        // back to the text layout.
        when(item.key?.toUpperCase()) {
            "RECOMMEND" -> return VIEW_TYPE_SWITCH
            "PIC" -> return VIEW_TYPE_IMG
            else -> return VIEW_TYPE_TEXT
        }
    }
}
