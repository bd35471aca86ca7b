/*
 * A RecyclerView that lists BaseContent rows through its own lazily created ListContentAdapter.
 * bindData replaces or clears the rows. bindDataFullValue unpacks a ListContent into all its
 * items, while bindDataWithMoreValue cuts a list of two or more items down to the first plus a
 * MoreContent row.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

import com.fenrovio.android.widget.ItemDecorationLinearColor

import ucux.entity.content.BaseContent
import ucux.entity.content.ListContent
import ucux.entity.content.MoreContent

class ListContentView : RecyclerView {

    companion object {
        /**
         * Row-kind codes returned by ListContentAdapter.getItemViewType; VT_CONTENT_INNER_COMMENT
         * is used by TopCommentAdapter.
         */
        const val VT_UNKNOW = 0

        const val VT_CONTENT_MORE = 10
        const val VT_CONTENT_TEXT = 11
        const val VT_CONTENT_IMAGE = 12
        const val VT_CONTENT_IMGVOICE = 13
        const val VT_CONTENT_PUZZLE = 14
        const val VT_CONTENT_VIDEO = 15
        const val VT_CONTENT_VOICE = 16
        const val VT_CONTENT_FILE = 17
        const val VT_CONTENT_WEBPAGE = 18
        const val VT_CONTENT_GRID_IMAGE = 19
        const val VT_CONTENT_INFOCONTENT = 101

        const val VT_CONTENT_INNER_COMMENT = 1101
    }

    val mAdapter: ListContentAdapter by lazy {
        ListContentAdapter(context)
    }

    constructor(context: Context?) : super(context) {
        // All three constructors repeat this setup: a vertical layout that recycles children on
        // detach, the lazy adapter, and a transparent divider of size 8.
        layoutManager = LinearLayoutManager(this.context).apply { recycleChildrenOnDetach = true }
        adapter = mAdapter
        addItemDecoration(ItemDecorationLinearColor(
                8,
                this.context.resources.getColor(android.R.color.transparent)))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = LinearLayoutManager(this.context).apply { recycleChildrenOnDetach = true }
        adapter = mAdapter
        addItemDecoration(ItemDecorationLinearColor(
                8,
                this.context.resources.getColor(android.R.color.transparent)))
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        layoutManager = LinearLayoutManager(this.context).apply { recycleChildrenOnDetach = true }
        adapter = mAdapter
        addItemDecoration(ItemDecorationLinearColor(
                8,
                this.context.resources.getColor(android.R.color.transparent)))
    }

    /**
     * Scroll handling still runs, but returning false reports the event as unhandled, so it passes
     * on to the parent.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        super.onTouchEvent(e)
        return false
    }

    fun bindData(contents: List<BaseContent>?) {
        // Null and empty lists both clear the adapter.
        contents?.takeIf { it.isNotEmpty() }?.let {
            mAdapter.replaceAll(it)
        } ?: mAdapter.clear()
    }

    fun bindDataWithMoreValue(content: BaseContent) {
        // For example, three items become the first item plus MoreContent, while a single item or
        // a non-list content is shown whole.
        if (content is ListContent && content.contBeans?.isNotEmpty() == true && content.contBeans!!.size > 1) {
            bindData(listOf(content.contBeans!!.first(), MoreContent))
            return
        }
        bindData(if (content is ListContent) content.contBeans else listOf(content))
    }

    fun bindDataFullValue(content: BaseContent) {
        bindData(if (content is ListContent) content.contBeans else listOf(content))
    }

}
