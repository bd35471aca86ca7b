/*
 * Shows a favorited info post by appending an InfoHolder.InfoPBContentHolder view to the content
 * root once, then binding that view for each item.
 */
package ucux.app.v4.activitys.user.mine.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import ucux.app.info.InfoHolder
import ucux.entity.common.Favorite
import ucux.entity.content.InfoContent

class FavoriteInfoContentVH(itemView: View) : FavoriteVH(itemView) {
    val infoContentHolder: InfoHolder.InfoPBContentHolder

    init {
        infoContentHolder = InfoHolder.InfoPBContentHolder(itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        // The width fills the row, while the height wraps the inflated content.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        contentRoot.addView(infoContentHolder.mView, lp)
    }

    override fun bindData(data: Favorite) {
        super.bindData(data)
        val content = data.content
        // Structured InfoContent fills the whole holder; anything else falls back to showing the
        // raw cont text in contentText alone.
        if (content is InfoContent) {
            infoContentHolder.bindValue(content)
        } else {
            infoContentHolder.contentText.setText(data.cont)
        }
    }

}
