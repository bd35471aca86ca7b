/*
 * Base row holder for favorites: it looks up the shared header views and content root once.
 * Subclasses call bindData through super to fill the header before binding their own content view
 * inside contentRoot.
 */
package ucux.app.v4.activitys.user.mine.favorite

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ms.view.RoundImageView

import ucux.app.R
import ucux.core.integration.imageloader.ImageLoader
import ucux.entity.common.Favorite
import ucux.lib.util.DateFormater

open abstract class FavoriteVH(view: View) : RecyclerView.ViewHolder(view) {
    val contentRoot: LinearLayout
    val headImg: RoundImageView
    val nameText: TextView
    val dateText: TextView
    val delBtn: View
    var mData: Favorite? = null
        private set

    init {
        contentRoot = itemView.findViewById(R.id.layout_root) as LinearLayout
        headImg = itemView.findViewById(ucux.mdl.belmerex.R.id.head_image) as RoundImageView
        nameText = itemView.findViewById(com.coinsight.xyq.R.id.name_text) as TextView
        dateText = itemView.findViewById(com.coinsight.xyq.R.id.date_text) as TextView
        delBtn = itemView.findViewById(R.id.del_btn)
    }

    open fun bindData(data: Favorite) {
        mData = data
        // The tags on the delete button and on layout_root are what the adapter's click handlers
        // read, so both must be set on every bind for a recycled row to act on its current item.
        delBtn.setTag(R.id.tag_data, mData)
        contentRoot.setTag(R.id.tag_data, mData)
        ImageLoader.loadProfile(data.BUPic, headImg)
        nameText.setText(data.BUName)
        dateText.setText(DateFormater.toFriendlyString(data.date))
    }
}
