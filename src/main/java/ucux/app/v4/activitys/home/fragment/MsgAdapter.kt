/*
 * Binds message-session rows for a RecyclerView and keeps its data ordered by
 * MSESSION_ADAPTER_COMPARATOR. Every add, replace or bulk change re-sorts the list and redraws the
 * whole of it. Each row's look is drawn by one shared MSessionDescDecoration.
 */
package ucux.app.v4.activitys.home.fragment

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrovio.util.orDefault
import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.v4.content.MSESSION_ADAPTER_COMPARATOR
import ucux.app.v4.content.MSessionDescDecoration
import ucux.core.integration.imageloader.ImageLoader
import ucux.enums.SDType
import ucux.impl.IMSessionAdapter
import ucux.lib.util.SkinUtil

class MsgAdapter(val ctx:Context):BaseRecyclerAdapter<IMSessionAdapter,MsgAdapter.Holder>() {
    private val inflater = LayoutInflater.from(ctx)
    private val decorate = MSessionDescDecoration(ctx, 0L, true)
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
        val v = inflater.inflate(R.layout.adapter_session, parent, false)
        return Holder(v)


    }

    override fun onBindViewHolder(holder: Holder?, position: Int, payloads: MutableList<Any>?) {
        super.onBindViewHolder(holder, position, payloads)
        // Every bind, including a partial one with payloads, redraws the full row.
        with(holder!!.itemView){
            bindViewValues(this, position)
        }
    }
    /**
     * Scans only positions after currentFirstPosition for the first item with badge type 1 and an
     * unread count above 0. It returns 0 when none is found. For example, with 5 items and
     * currentFirstPosition 2 it checks indexes 3 and 4; if currentFirstPosition is 4, nothing is
     * checked and the result is 0.
     */
    fun getNextUnreadPosition(currentFirstPosition: Int) : Int {

        var index = 0
        if (currentFirstPosition + 1 <= data.size - 1) {
            for (i in currentFirstPosition + 1..data.size - 1) {
                val curItem = data[i]
                if (curItem.sessionBadgeType == 1 && curItem.sessionUnreadCnt > 0) {
                    index = i
                    break
                }
            }
        }
        return index
    }
    fun getValidMaxSNO():Int{
        // Takes the SNO of the first non-Custom item in the current sort order, or 0 when there is
        // no such item or its SNO is null.
        val sno = data.firstOrNull { it.sessionType != SDType.Custom }?.sessionSNO
        return orDefault(sno,0)
    }
    /**
     * Items are matched by session key, and a match is replaced in place. A new PM session with a
     * null or empty description is dropped, but an existing one is still replaced whatever its
     * description.
     */
    fun addOrReplace(item: IMSessionAdapter){
        val length = data.size
        for (i in 0..length - 1) {
            if (data[i].getSessionKey() == item.getSessionKey()) {
                data[i] = item
                updateBySort()
                return
            }
        }

        if (item.getSessionType() == SDType.PM) {
            val desc = item.getSessionDesc()
            if (desc == null || desc.length == 0)
                return
        }

        data.add(item)
        updateBySort()
    }
    fun updateBySort() {
        data.sortWith(MSESSION_ADAPTER_COMPARATOR)
        notifyDataSetChanged()
    }
    fun delete(item: IMSessionAdapter) {
        // Removal uses equals, and the list is redrawn only when something was actually removed.
        if (data.remove(item)) {
            notifyDataSetChanged()
        }
    }
    /**
     * Does not check for duplicate session keys, unlike addOrReplace.
     */
    fun addItems(datas: List<IMSessionAdapter>) {
        data.addAll(datas)
        updateBySort()
    }

    fun changeItems(datas: List<IMSessionAdapter>) {
        data.clear()
        data.addAll(datas)
        updateBySort()
    }
    /**
     * The tag text is always hidden, whatever the item holds.
     */
    fun bindViewValues(itemView: View,position: Int) {
        val curItem = data[position]
        decorate.renderBackground(itemView.findViewById(R.id.root), curItem)
        ImageLoader.load(curItem.sessionIconUrl, itemView.findViewById(R.id.headImg), SkinUtil.getDrawable(ctx, curItem.sessionDefaultIcon))
        decorate.renderUnread(itemView.findViewById(R.id.unreadTxt), itemView.findViewById(R.id.unreadImg), curItem)
        decorate.renderTitle(itemView.findViewById(R.id.nameText), curItem)
        decorate.renderMark(itemView.findViewById(R.id.session_tag_view), curItem)
        decorate.renderDate(itemView.findViewById(R.id.timeText), curItem)
        decorate.renderDesc(itemView.findViewById(R.id.detailText), curItem)
        val tagText = itemView.findViewById<TextView>(R.id.tagText)
        tagText.visibility = View.GONE
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view)
}
