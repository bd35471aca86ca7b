/*
 * Base fragment for a pull-to-refresh list. It inflates a shared layout, then in initViews finds
 * the recycler view, the refresh layout and the optional empty text view before handing the
 * recycler view to the subclass. A subclass picks one of the three init methods: no refresh,
 * refresh only, or refresh plus load-more. It calls the finish methods when its load ends, and the
 * hasMore forms also switch the footer's no-more-data state. The lateinit views exist only after
 * initViews, so these calls must come later.
 */
package ucux.mdl.common.widget.refresh

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.common.R

/**
 * Pull-to-refresh list like RefreshFragment, with an optional empty text view (empty_view) over the
 * list; the refresh and load-more callbacks get the layout that fired them.
 */
abstract class RefreshFragment2 : UxFragment(), RefreshLoadMoreView {
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater!!.inflate(R.layout.share_layout_smart_refresh, container, false)

    lateinit var recyclerView: RecyclerView
    protected lateinit var refreshLayout: SmartRefreshLayout
        private set

    /** The layout's empty_view, or null when the layout has none. */
    var emptyTextView: TextView? = null
        private set

    override fun initViews(view: View?) {
        recyclerView = view!!.findViewById<View>(R.id.shareRecyclerView) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.shareRefreshLayout) as SmartRefreshLayout
        // The as? cast yields null instead of throwing when the layout has no empty_view, or has a
        // view there that is not a TextView.
        emptyTextView = view.findViewById<View>(R.id.empty_view) as? TextView
        // Called last, after all three views are bound, so the subclass may already use
        // refreshLayout and emptyTextView here.
        initRecyclerView(recyclerView)
    }

    protected abstract fun initRecyclerView(recyclerView: RecyclerView)

    fun initUnableRefreshAndLoadMore() {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
    }

    fun initOnlyRefresh(onRefresh: (RefreshLayout) -> Unit) {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener { onRefresh.invoke(it) }
    }

    /**
     * Leaves the refresh and load-more enable flags as the layout has them. Auto load-more fires
     * as the list nears its end, but not while the content does not fill the screen.
     */
    fun initRefreshAndLoadMore(onRefresh: (RefreshLayout) -> Unit, onLoadMore: (RefreshLayout) -> Unit) {
        refreshLayout.setOnRefreshListener { onRefresh.invoke(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMore.invoke(it) }
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true)
        refreshLayout.setEnableAutoLoadMore(true)
    }

    /**
     * Delay in milliseconds before the automatic refresh starts; like a pull, it fires the refresh
     * listener.
     */
    fun startRefresh(delay: Int = 50) {
        refreshLayout.autoRefresh(delay)
    }

    override fun finishRefresh(success: Boolean) {
        refreshLayout.finishRefresh(success)
    }

    /**
     * For example, finishing the last page with hasMore=false sets no-more-data and stops further
     * load-more, while a later hasMore=true clears it again.
     */
    override fun finishRefresh(success: Boolean, hasMore: Boolean) {
        finishRefresh(success)
        refreshLayout.setNoMoreData(!hasMore)
    }

    override fun finishLoadMore(success: Boolean) {
        refreshLayout.finishLoadMore(success)
    }

    override fun finishLoadMore(success: Boolean, hasMore: Boolean) {
        refreshLayout.finishLoadMore(success)
        refreshLayout.setNoMoreData(!hasMore)
    }
}
