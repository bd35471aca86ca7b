package ucux.app.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A grid of the adapter's views, [numColumns] to a row, whose rows stack from the bottom up: the
 * first row sits at the bottom (next to the tab bar it opens from). A tap on a cell reports the
 * cell's view and position.
 */
class ReverseLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    /** Supplies the cells: a count and a new view for each position. */
    interface Adapter {
        val count: Int

        fun getView(position: Int): View
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private var adapter: Adapter? = null
    private var onItemClickListener: OnItemClickListener? = null

    var numColumns: Int = 4
        set(value) {
            field = Math.max(1, value)
            fillViews()
        }

    init {
        orientation = VERTICAL
    }

    fun setAdapter(adapter: Adapter?) {
        this.adapter = adapter
        fillViews()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    private fun fillViews() {
        removeAllViews()
        val adapter = adapter ?: return
        var row: LinearLayout? = null
        for (position in 0 until adapter.count) {
            if (position % numColumns == 0) {
                row = LinearLayout(context).apply {
                    orientation = HORIZONTAL
                    weightSum = numColumns.toFloat()
                }
                // Each new row goes above the ones before it.
                addView(row, 0, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            val cell = adapter.getView(position)
            cell.setOnClickListener { onItemClickListener?.onItemClick(cell, position) }
            row?.addView(cell, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
