/*
 * RecyclerView adapter for the message page's sessions, keeping a private list that each change
 * re-sorts with the shared comparator before a full refresh. Click and long-click listeners come
 * from outside and are attached to each row on bind. The companion's bindSessionView fills one
 * session row through the decoration and is shared with the ListView adapter.
 */
package ucux.app.v4.content

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ucux.app.R
import ucux.core.integration.imageloader.ImageLoader
import ucux.enums.SDType
import ucux.impl.IMSessionAdapter
import ucux.lib.util.SkinUtil

/**
 * 消息页的会话列表：行的点击和长按交给外部的监听
 */
class MSessionRecyclerAdapter(val ctx: Context, val decoration: MSessionDescDecoration) : RecyclerView.Adapter<MSessionRecyclerAdapter.Holder>() {

    private val inflater = LayoutInflater.from(ctx)
    private val data = mutableListOf<IMSessionAdapter>()
    private var onItemClickListener: View.OnClickListener? = null
    private var onItemLongClickListener: View.OnLongClickListener? = null

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: View.OnLongClickListener?) {
        onItemLongClickListener = listener
    }

    fun getItem(position: Int): IMSessionAdapter = data[position]

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(inflater.inflate(R.layout.adapter_session, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Set on every bind, so listeners changed later take effect as rows are rebound.
        holder.itemView.setOnClickListener(onItemClickListener)
        holder.itemView.setOnLongClickListener(onItemLongClickListener)
        bindSessionView(ctx, decoration, holder.itemView, data[position])
    }

    /**
     * 从当前第一个可见行之后找下一个有未读数的会话，没有时回到顶部
     */
    fun getNextUnreadPosition(currentFirstPosition: Int): Int {
        // First visible 3 with unread rows at 2 and 7 returns 7; with none after 3 it returns 0,
        // even if row 2 is unread.
        for (i in currentFirstPosition + 1 until data.size) {
            val item = data[i]
            // Only badge type 1 counts; other badge types are skipped even with a count.
            if (item.sessionBadgeType == 1 && item.sessionUnreadCnt > 0)
                return i
        }
        return 0
    }

    /**
     * 非自定义会话中最大的序号（置顶用）
     */
    fun getValidMaxSNO(): Int {
        // Relies on the sorted order, so the first non-custom session holds the largest number; 0
        // when there is none.
        return data.firstOrNull { it.sessionType != SDType.Custom }?.sessionSNO ?: 0
    }

    fun addOrReplace(item: IMSessionAdapter) {
        for (i in data.indices) {
            // Matched by session key, so the new object replaces the old one in place before
            // re-sorting.
            if (data[i].sessionKey == item.sessionKey) {
                data[i] = item
                updateBySort()
                return
            }
        }
        // 没有内容的聊天会话不显示
        if (item.sessionType == SDType.PM && item.sessionDesc.isNullOrEmpty())
            return
        data.add(item)
        updateBySort()
    }

    fun delete(item: IMSessionAdapter) {
        // remove matches by equals; nothing refreshes when the item was absent.
        if (data.remove(item))
            notifyDataSetChanged()
    }

    fun changeItems(datas: List<IMSessionAdapter>) {
        data.clear()
        data.addAll(datas)
        updateBySort()
    }

    fun updateBySort() {
        // Full refresh, because sorting may move any position.
        data.sortWith(MSESSION_ADAPTER_COMPARATOR)
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * 把一个会话填到 adapter_session 的行上
         */
        fun bindSessionView(ctx: Context, decoration: MSessionDescDecoration, itemView: View, item: IMSessionAdapter) {
            decoration.renderBackground(itemView.findViewById(R.id.root), item)
            ImageLoader.load(item.sessionIconUrl, itemView.findViewById<ImageView>(R.id.headImg), SkinUtil.getDrawable(ctx, item.sessionDefaultIcon))
            decoration.renderUnread(itemView.findViewById(R.id.unreadTxt), itemView.findViewById(R.id.unreadImg), item)
            decoration.renderTitle(itemView.findViewById(R.id.nameText), item)
            decoration.renderMark(itemView.findViewById(R.id.session_tag_view), item)
            decoration.renderDate(itemView.findViewById(R.id.timeText), item)
            decoration.renderDesc(itemView.findViewById(R.id.detailText), item)
            // The tag text is always hidden on these rows.
            itemView.findViewById<TextView>(R.id.tagText).visibility = View.GONE
        }
    }
}
