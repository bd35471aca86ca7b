/*
 * Shows a topic's comments as a vertical list whose recycled view pool and adapter come from the
 * parent TopicAdapterContext. attach must run before bindData or clearData, because both use the
 * lateinit mAdapter.
 */
package ucux.app.dns.base.topic

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

import ucux.impl.TopicCommentDisplay

class TopCommentListView : RecyclerView {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val mgr = LinearLayoutManager(context)

        // With children recycled on detach, rows return to the pool that attach shares, so other
        // lists using that pool can reuse them.
        mgr.setRecycleChildrenOnDetach(true)

        layoutManager = mgr
    }

    fun attach(parentCtx: TopicAdapterContext) {
        this.parentCtx = parentCtx
        setRecycledViewPool(this.parentCtx.viewPool)
        mAdapter = TopCommentAdapter(context!!, parentCtx)
        adapter = mAdapter
    }

    /**
     * A null list clears the comments instead of being passed to replaceAll.
     */
    fun bindData(datas: List<TopicCommentDisplay>?) {
        if (datas == null) {
            clearData()
        } else {
            mAdapter.replaceAll(datas)
        }
    }

    fun clearData() {
        mAdapter.clear()
    }

    lateinit var mAdapter: TopCommentAdapter
    lateinit var parentCtx: TopicAdapterContext
}
