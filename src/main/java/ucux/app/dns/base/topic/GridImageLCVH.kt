/*
 * A content view holder that shows a BaseContent through a GridImageContentView sized to three
 * quarters of the screen width.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.fenrovio.android.util.dip

import ucux.core.widget.contentview.GridImageContentView
import ucux.entity.content.BaseContent

class GridImageLCVH(view: View) : BaseContentVH(view) {

    /**
     * The cast throws if the holder is built on any other view type.
     */
    private val gridImageContentView = view as GridImageContentView

    init {
        gridImageContentView.applyCommonStyle(3, gridImageContentView.context.dip(4))
        // Integer division runs first: a 1080 px wide screen gives 1080 / 4 * 3 = 810 px, and a
        // 1081 px screen also gives 810 px.
        val width = gridImageContentView.resources.displayMetrics.widthPixels / 4 * 3
        val lp = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        gridImageContentView.layoutParams = lp
    }

    constructor(ctx: Context) : this(GridImageContentView(ctx))

    override fun bindContent(data: BaseContent) {
        gridImageContentView.bindValue(data)
    }

}
