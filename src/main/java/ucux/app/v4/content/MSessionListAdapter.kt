/*
 * ListView adapter that keeps its own sorted copy of the sessions and binds rows with the recycler
 * adapter's shared binding code.
 */
package ucux.app.v4.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import ucux.app.R
import ucux.impl.IMSessionAdapter

/**
 * ListView 的会话列表
 */
class MSessionListAdapter(val ctx: Context, val decoration: MSessionDescDecoration) : BaseAdapter() {

    private val inflater = LayoutInflater.from(ctx)
    private val data = mutableListOf<IMSessionAdapter>()

    fun changeItems(datas: List<IMSessionAdapter>) {
        data.clear()
        data.addAll(datas)
        // Sorted on each replacement so the order matches the recycler list.
        data.sortWith(MSESSION_ADAPTER_COMPARATOR)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    /**
     * Ids are positions and change whenever the list is re-sorted.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as is; the shared binder resets each of its fields.
        val view = convertView ?: inflater.inflate(R.layout.adapter_session, parent, false)
        MSessionRecyclerAdapter.bindSessionView(ctx, decoration, view, data[position])
        return view
    }
}
