/*
 * Defines the session sort order and the factory methods for the list and recycler session
 * adapters.
 */
package ucux.app.v4.content

import android.content.Context
import ucux.entity.session.sd.AppSD
import ucux.impl.IMSessionAdapter

/**
 * 会话排序：序号大的在前（置顶、自定义会话），序号相同时新的在前
 */
@JvmField
val MSESSION_ADAPTER_COMPARATOR: Comparator<IMSessionAdapter> = Comparator { lhs, rhs ->
    if (lhs.sessionSNO != rhs.sessionSNO) {
        // Descending by sequence number, so SNO 5 sorts before SNO 2.
        rhs.sessionSNO.compareTo(lhs.sessionSNO)
    } else {
        // A missing date counts as 0, so undated sessions go last among equal numbers.
        val l = lhs.date?.time ?: 0L
        val r = rhs.date?.time ?: 0L
        r.compareTo(l)
    }
}

/**
 * 创建会话列表的适配器
 */
object MSessionBuilder {

    fun createListAdapter(ctx: Context, datas: List<AppSD>?, decoration: MSessionDescDecoration): MSessionListAdapter {
        val adapter = MSessionListAdapter(ctx, decoration)
        if (datas != null)
            adapter.changeItems(datas)
        return adapter
    }

    fun createListAdapter(ctx: Context, showUnread: Boolean): MSessionListAdapter {
        // showUnread is passed through here, while the recycler variant always passes true.
        return MSessionListAdapter(ctx, MSessionDescDecoration(ctx, 1L, showUnread))
    }

    fun createRecyclerAdapter(ctx: Context): MSessionRecyclerAdapter {
        return MSessionRecyclerAdapter(ctx, MSessionDescDecoration(ctx, 0L, true))
    }
}
