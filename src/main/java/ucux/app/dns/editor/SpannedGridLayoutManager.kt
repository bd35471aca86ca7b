package ucux.app.dns.editor

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Lays the items out on a grid of [columns] columns whose cells are as wide as the list divided by
 * [columns] and 1/[cellAspectRatio] as high; each item covers the columns and rows its
 * [GridSpanLookup] gives, in the first free place scanning row by row. With [isFullExpand] the list
 * takes the whole height of the grid; otherwise it is kept to a square of the list's width.
 */
class SpannedGridLayoutManager(private val spanLookup: GridSpanLookup,
                               private val columns: Int,
                               private val cellAspectRatio: Float,
                               private val isFullExpand: Boolean) : RecyclerView.LayoutManager() {

    interface GridSpanLookup {
        fun getSpanInfo(position: Int): SpanInfo
    }

    class SpanInfo(val columnSpan: Int, val rowSpan: Int)

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    /** Top-left cell (column, row) of each position, and the number of rows used. */
    private fun computeCells(count: Int): Pair<List<IntArray>, Int> {
        val taken = ArrayList<BooleanArray>()
        val cells = ArrayList<IntArray>(count)
        var rows = 0
        for (pos in 0 until count) {
            val span = spanLookup.getSpanInfo(pos)
            val colSpan = Math.min(Math.max(span.columnSpan, 1), columns)
            val rowSpan = Math.max(span.rowSpan, 1)
            var row = 0
            var col = 0
            search@ while (true) {
                for (c in 0..columns - colSpan) {
                    if (isFree(taken, row, c, colSpan, rowSpan)) {
                        col = c
                        break@search
                    }
                }
                row++
            }
            for (r in row until row + rowSpan) {
                while (taken.size <= r) taken.add(BooleanArray(columns))
                for (c in col until col + colSpan) taken[r][c] = true
            }
            cells.add(intArrayOf(col, row, colSpan, rowSpan))
            rows = Math.max(rows, row + rowSpan)
        }
        return cells to rows
    }

    private fun isFree(taken: List<BooleanArray>, row: Int, col: Int, colSpan: Int, rowSpan: Int): Boolean {
        for (r in row until row + rowSpan) {
            if (r >= taken.size) continue
            for (c in col until col + colSpan) if (taken[r][c]) return false
        }
        return true
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val count = state.itemCount
        if (count == 0 || width == 0) return
        val contentWidth = width - paddingLeft - paddingRight
        val cellWidth = contentWidth / columns
        var cellHeight = (cellWidth / cellAspectRatio).toInt()
        val (cells, rows) = computeCells(count)
        if (!isFullExpand && rows > 0 && cellHeight * rows > contentWidth) {
            cellHeight = contentWidth / rows
        }
        for (pos in 0 until count) {
            val (col, row, colSpan, rowSpan) = cells[pos].let { listOf(it[0], it[1], it[2], it[3]) }
            val view: View = recycler.getViewForPosition(pos)
            addView(view)
            val w = cellWidth * colSpan
            val h = cellHeight * rowSpan
            val lp = view.layoutParams as RecyclerView.LayoutParams
            lp.width = w
            lp.height = h
            measureChildWithMargins(view, 0, 0)
            val left = paddingLeft + col * cellWidth
            val top = paddingTop + row * cellHeight
            layoutDecorated(view, left, top, left + w, top + h)
        }
    }
}
