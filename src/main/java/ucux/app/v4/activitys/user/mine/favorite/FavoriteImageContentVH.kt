/*
 * Shows a favorited image: a SingleImageContentVH is built once per holder and its view appended
 * to the shared content root, then refreshed on every bind.
 */
package ucux.app.v4.activitys.user.mine.favorite

import android.view.View
import android.widget.LinearLayout

import com.fenrovio.android.util.dip

import ucux.core.widget.contentview.SingleImageContentVH
import ucux.entity.common.Favorite
import ucux.entity.content.ImageContent

class FavoriteImageContentVH(itemView: View) : FavoriteVH(itemView) {
    val conentVH: SingleImageContentVH

    init {
        conentVH = SingleImageContentVH(itemView.context)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        lp.topMargin = contentRoot.context.dip(8)
        contentRoot.addView(conentVH!!.itemView, lp)
    }


    override fun bindData(data: Favorite) {
        super.bindData(data)
        val content = data.content
        // For content that is not ImageContent, only the base-class header fields are refreshed.
        if (content is ImageContent) {
            conentVH.bindData(content)
        }
    }

}
