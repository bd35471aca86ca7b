/*
 * Item decoration that reserves a strip below and to the right of each child and paints it in one
 * color, for lists and grids. The width is converted from dp once at construction; hideLastDivider
 * drops both the space and the paint for the adapter's last item.
 */
package ucux.app.v4.index

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表/网格的细分隔线：画在每个子项的下边和右边，宽度为 widthDp（dp）
 */
class SimpleDivider(ctx: Context?, colorRes: Int, widthDp: Float) : RecyclerView.ItemDecoration() {

    private val paint = Paint()
    private val width: Int
    private var hideLast = false

    init {
        val density = ctx?.resources?.displayMetrics?.density ?: 1f
        // Rounded to the nearest pixel with a floor of 1: 0.5 dp at density 2 gives 1, and 0.1 dp
        // gives 1 as well.
        width = Math.max(1, (widthDp * density + 0.5f).toInt())
        // Without a context the paint color is 0, which is transparent.
        paint.color = if (ctx == null) 0 else ContextCompat.getColor(ctx, colorRes)
        paint.style = Paint.Style.FILL
    }

    /**
     * 最后一项不画分隔线
     */
    fun hideLastDivider() {
        hideLast = true
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val count = parent.adapter?.itemCount ?: 0
        return hideLast && parent.getChildAdapterPosition(view) == count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent))
            outRect.set(0, 0, 0, 0)
        else
            outRect.set(0, 0, width, width)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Zero-height children are skipped, so collapsed rows get no lines.
            if (isLast(child, parent) || child.height == 0)
                continue
            val l = child.left.toFloat()
            val t = child.top.toFloat()
            val r = child.right.toFloat()
            val b = child.bottom.toFloat()
            // The bottom strip runs width past the right edge to fill the corner where the two
            // strips meet.
            c.drawRect(l, b, r + width, b + width, paint)
            c.drawRect(r, t, r + width, b, paint)
        }
    }
}
