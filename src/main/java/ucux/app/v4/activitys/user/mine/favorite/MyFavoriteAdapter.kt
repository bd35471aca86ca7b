/*
 * Offers the same favorite rows to a ListView through BaseAdapter, sharing FavoriteAdapter's
 * view-type constants, row layout and holder classes. The list is sorted with
 * ComparatorManager.ID_DESC_COMPARATOR at construction and after each bulk change. getView caches
 * the holder in the row's R.id.view_holder tag, so recycled rows skip inflation and view lookups.
 */
package ucux.app.v4.activitys.user.mine.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import kotlin.jvm.JvmOverloads

import ucux.app.R
import ucux.app.managers.ComparatorManager
import ucux.entity.common.Favorite

class MyFavoriteAdapter @JvmOverloads constructor(val ctx: Context,
                                                  val datas: MutableList<Favorite> = mutableListOf()) : BaseAdapter() {
    init {
        sortData()
    }

    /**
     * The favID of the last entry after sorting, or 0 when the list is empty.
     */
    val minId: Long
        get() = if (datas.size == 0) 0 else datas!![datas.size - 1].favID

    private fun sortData() {
        if (datas.size > 1)
            datas.sortWith(ComparatorManager.ID_DESC_COMPARATOR)
    }

    fun remove(favorite: Favorite) {
        if (datas.size == 0) {
            return
        }
        datas.remove(favorite)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any {
        return datas!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Replaces the contents in place rather than swapping the list reference, so the val datas
     * stays the same object.
     */
    fun setBeans(datas: MutableList<Favorite>?) {
        this.datas!!.clear()
        if (datas != null && !datas!!.isEmpty()) {
            this.datas.addAll(datas!!)
        }
        sortData()
        notifyDataSetChanged()
    }


    fun addBeans(datas: List<Favorite>?) {
        if (datas != null && !datas!!.isEmpty()) {
            this.datas!!.addAll(datas!!)
            sortData()
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewType = getItemViewType(position)
        var view = convertView
        // A recycled row whose tag is not a FavoriteVH leaves holder null and is returned without
        // binding.
        var holder = if (view == null) null else view.getTag(R.id.view_holder) as? FavoriteVH
        if (view == null) {
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.adapter_mine_collction, parent, false)
            // The holder type is chosen only on inflation; ListView hands back a convertView of
            // the same type because getViewTypeCount and getItemViewType agree.
            when (viewType) {
                FavoriteAdapter.Companion.VIEW_TYPE_WEBPAGE -> {
                    holder = FavoriteWebPageContentVH(view)
                }
                FavoriteAdapter.Companion.VIEW_TYPE_IMAGE -> {
                    holder = FavoriteImageContentVH(view)
                }
                else -> {
                    holder = FavoriteInfoContentVH(view)
                }
            }
            view!!.setTag(R.id.view_holder, holder)
        }

        if (holder != null) {
            holder!!.bindData(datas!![position])
        }

        return view!!
    }

    override fun getItemViewType(position: Int): Int {
        val item = datas!![position]
        // content type 7 is shown as a web page, 2 as an image
        if (item.contType == 7) {
            return FavoriteAdapter.Companion.VIEW_TYPE_WEBPAGE
        }
        if (item.contType == 2) {
            return FavoriteAdapter.Companion.VIEW_TYPE_IMAGE
        }
        return FavoriteAdapter.Companion.VIEW_TYPE_INFO_CONTENT
    }

    /**
     * This must cover the three view-type values 0 to 2, or ListView could recycle a row into the
     * wrong holder.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

}
