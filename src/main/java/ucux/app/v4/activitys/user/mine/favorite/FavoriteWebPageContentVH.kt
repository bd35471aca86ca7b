/*
 * Favorite row for web page links: adds a web page content view under the base row content and
 * fills it from the favorite's content.
 */
package ucux.app.v4.activitys.user.mine.favorite

import android.view.View
import android.widget.LinearLayout

import com.fenrovio.android.util.dip

import ucux.core.widget.contentview.WebPageContentView
import ucux.entity.common.Favorite
import ucux.entity.content.BaseContent

/**
 * 网页链接的收藏
 */
class FavoriteWebPageContentVH(itemView: View) : FavoriteVH(itemView) {
    val contentView: WebPageContentView = WebPageContentView.newCommonStyleAndBackgroundInstance(itemView.context)

    init {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // 8 dp top margin, converted to pixels for the device density.
        lp.topMargin = contentRoot.context.dip(8)
        contentRoot.addView(contentView, lp)
    }

    override fun bindData(data: Favorite) {
        super.bindData(data)
        val content = data.content
        if (content is BaseContent) {
            contentView.bindValue(content)
        } else {
            // Content of another type clears the view, so a recycled row does not keep the
            // previous link.
            contentView.resetData()
        }
    }
}
