/*
 * Backs a swipeable RecyclerView of Favorite entries, kept in ComparatorManager.ID_DESC_COMPARATOR
 * order after construction and after every bulk change. getItemViewType maps contType to one of
 * three holders, all inflated from one row layout. Each row carries its bound Favorite as a tag,
 * which the click handlers read to close swiped rows by favID or to call the listener.
 */
package ucux.app.v4.activitys.user.mine.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenrovio.integration.swipelayout.SwipeRecyclerAdapter

import ucux.app.R
import ucux.app.managers.ComparatorManager
import ucux.entity.common.Favorite

class FavoriteAdapter(val ctx: Context,
                      val datas: MutableList<Favorite> = mutableListOf(),
                      val listener: OnFavoriteItemListener): SwipeRecyclerAdapter<FavoriteVH>() {
    init {
        sortData()
    }

    companion object {
        const val VIEW_TYPE_INFO_CONTENT: Int = 0x00
        const val VIEW_TYPE_WEBPAGE: Int = 0x01
        const val VIEW_TYPE_IMAGE: Int = 0x02
    }

    /**
     * The favID of the last entry after sorting, or 0 when the list is empty.
     */
    val minId: Long
        get() = if (datas.size == 0) 0 else datas!![datas.size - 1].favID

    private fun sortData() {
        // A list with zero or one entries is already in order, so sorting is skipped.
        if (datas.size > 1)
            datas.sortWith(ComparatorManager.ID_DESC_COMPARATOR)
    }

    fun getItem(position: Int): Favorite {
        return datas!![position]
    }

    fun remove(favorite: Favorite) {
        if (datas.size == 0) {
            return
        }
        // Notifies only when the entry was actually present, so removing an unknown Favorite
        // causes no redraw.
        if (datas.remove(favorite)) {
            notifyDataSetChanged()
        }
    }

    fun replaceAll(elem: List<Favorite>?) {
        datas!!.clear()
        if (elem != null && !elem!!.isEmpty()) {
            datas.addAll(elem!!)
        }
        sortData()
        notifyDataSetChanged()
    }

    fun addAll(elem: List<Favorite>?) {
        if (elem != null && !elem!!.isEmpty()) {
            datas!!.addAll(elem!!)
            sortData()
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // content type 7 is shown as a web page, 2 as an image
        if (item.contType == 7) {
            return VIEW_TYPE_WEBPAGE
        }
        if (item.contType == 2) {
            return VIEW_TYPE_IMAGE
        }
        return VIEW_TYPE_INFO_CONTENT
    }

    override fun getSwipeLayoutId(): Int {
        return com.coinsight.xyq.R.id.swipeLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): FavoriteVH {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.adapter_mine_collction, parent, false)
        val delBtn = view.findViewById<View>(R.id.del_btn)
        // Listeners are attached once per created view; the Favorite they act on comes from the
        // tag set in FavoriteVH.bindData, so they follow the holder as it is rebound.
        delBtn.setOnClickListener { onItemDeleteClick(it) }
        val layoutRoot = view.findViewById<View>(R.id.layout_root)
        layoutRoot.setOnClickListener { onItemContentClick(it) }
        // For example, an item with contType 7 yields VIEW_TYPE_WEBPAGE from getItemViewType and
        // gets a FavoriteWebPageContentVH here.
        when (viewType) {
            VIEW_TYPE_WEBPAGE -> {
                return FavoriteWebPageContentVH(view)
            }
            VIEW_TYPE_IMAGE -> {
                return FavoriteImageContentVH(view)
            }
            else -> {
                return FavoriteInfoContentVH(view)
            }
        }

    }

    /**
     * Swipe open and closed state is keyed by favID, the same key the click handlers pass to
     * closeItem and isOpen.
     */
    override fun getPositionItemPrimaryKey(position: Int): Long {
        return getItem(position).favID
    }

    private fun onItemDeleteClick(v: View) {
        val data = v.getTag(R.id.tag_data) as? Favorite
        if (data != null) {
            swipeManager.closeItem(data!!.favID)
            listener.onFavoriteItemDeleteClick(data!!)
        }
    }

    private fun onItemContentClick(v: View) {
        val data = v.getTag(R.id.tag_data) as? Favorite
        if (data != null) {
            val pk = data!!.favID
            // A tap on an open row only closes it; the item click reaches the listener only when
            // the row is closed.
            if (swipeManager.isOpen(pk)) {
                swipeManager.closeItem(pk)
            } else {
                listener.onFavoriteItemClick(data!!)
            }
        }
    }

    override fun onBindViewHolderImpl(holder: FavoriteVH, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun getItemCount(): Int {
        return datas!!.size
    }

}
