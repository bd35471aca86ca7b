/*
 * Draws gray separators under the rows of a RecyclerView. getItemOffsets reserves space below each
 * row, and onDraw paints the divider color into that same space, so the two heights must agree.
 * The row at specialPosition gets a tall band of margin_view height, and every other row gets a
 * 1-pixel line.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fenrovio.util.orDefault

import ucux.app.R

class SubTopicItemDecoration(ctx: Context, val specialPosition: Int = 0) : RecyclerView.ItemDecoration() {
    val color = ctx.resources.getColor(R.color.divider_gray)
    val dividerDrawable = ColorDrawable(color)
    val groupMargin: Int = ctx.resources.getDimensionPixelSize(R.dimen.margin_view)

    override fun onDraw(c: Canvas?, parent: RecyclerView?, state: RecyclerView.State?) {
        parent ?: return

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0..parent.childCount-1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val top = child.bottom + params.bottomMargin
            // Adapter position is compared, not child index, so the band follows the item as it
            // scrolls. A child being removed reports -1 and gets the thin line.
            if (parent.getChildAdapterPosition(child) == specialPosition) {
                val bottom = top + groupMargin
                dividerDrawable.setBounds(left, top, right, bottom)
                dividerDrawable.draw(c)
            } else {
                val bottom = top + 1
                dividerDrawable.setBounds(left, top, right, bottom)
                dividerDrawable.draw(c)
            }
        }
    }

    /**
     * 设置item的偏移量
     */
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // When parent is null the position defaults to -1, so the view gets the 1-pixel offset
        // unless specialPosition is -1.
        val position = parent?.getChildAdapterPosition(view).orDefault(-1)

        outRect?.apply {
            left = 0
            right = 0
            top = 0
            bottom = 0
            if (position == specialPosition) {
                bottom = groupMargin
            } else {
                bottom = 1
            }
        }
    }
}
