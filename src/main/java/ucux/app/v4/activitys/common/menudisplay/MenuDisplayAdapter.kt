/*
 * RecyclerView adapter that gives each holder the context and the click callback, binds the item
 * at each position, and replaces the whole list through replaceAll.
 */
package ucux.app.v4.activitys.common.menudisplay

import android.content.Context
import android.view.ViewGroup
import com.fenrovio.android.adapter.QuickRecycleAdapter
import ucux.impl.MenuDisplay

class MenuDisplayAdapter(val ctx: Context, val onItemClick: (MenuDisplay) -> Unit, datas: List<MenuDisplay> = ArrayList())
    : QuickRecycleAdapter<MenuDisplay, MenuDisplayVH>(ctx, datas) {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int) = MenuDisplayVH(ctx, onItemClick, parent)

    override fun onBindViewHolder(holder: MenuDisplayVH?, position: Int) {
        holder?.bindValue(getItem(position))
    }

    /**
     * A null list empties the adapter, and every change redraws the full list.
     */
    override fun replaceAll(elem: List<MenuDisplay>?) {
        mDataList.clear()
        if (elem != null)
            mDataList.addAll(elem)
        notifyDataSetChanged()
    }
}
