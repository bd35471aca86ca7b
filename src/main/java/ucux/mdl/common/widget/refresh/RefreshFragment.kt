/*
 * Base fragment whose layout wraps a RecyclerView in a SmartRefreshLayout, with initViews binding
 * both and passing the list to the subclass. After that, the subclass picks one init setup for
 * pull-to-refresh and load-more and triggers loading with startRefresh. It then reports each
 * result through the RefreshLoadMoreView finish methods, which forward to the layout.
 */
package ucux.mdl.common.widget.refresh

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.common.R

abstract class RefreshFragment : UxFragment(), RefreshLoadMoreView {
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater!!.inflate(R.layout.share_layout_smart_refresh, container, false)

    lateinit var recyclerView: RecyclerView
    /**
     * Only initViews assigns this, so subclasses can read the layout but not replace it.
     */
    protected lateinit var refreshLayout: SmartRefreshLayout
        private set

    override fun initViews(view: View?) {
        recyclerView = view!!.findViewById<View>(R.id.shareRecyclerView) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.shareRefreshLayout) as SmartRefreshLayout
        initRecyclerView(recyclerView)
    }

    protected abstract fun initRecyclerView(recyclerView: RecyclerView )

    fun initUnableRefreshAndLoadMore() {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
    }

    /**
     * Refresh is enabled explicitly here, whereas initRefreshAndLoadMore leaves both enable flags
     * as the layout already has them.
     */
    fun initOnlyRefresh(onRefresh: ((RefreshLayout?) -> Unit)) {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener {
            onRefresh.invoke(it)
        }
    }

    fun initRefreshAndLoadMore(onRefresh: ((RefreshLayout?) -> Unit), onLoadMore: (RefreshLayout?) -> Unit) {
        refreshLayout.setOnRefreshListener {
            onRefresh.invoke(it)
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMore.invoke(it)
        }
        // Load more does not trigger while the list is shorter than the screen. After no-more-data
        // is set, the footer follows the content. Reaching the bottom loads automatically.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true)
        refreshLayout.setEnableAutoLoadMore(true)
    }

    /**
     * The delay is passed to autoRefresh in milliseconds; with the default, the refresh starts 50
     * ms after the call.
     */
    fun startRefresh(delay: Int = 50) {
        refreshLayout.autoRefresh(delay)
    }

    override fun finishRefresh(success: Boolean) {
        refreshLayout.finishRefresh(success)
    }

    /**
     * hasMore is inverted for setNoMoreData, so hasMore=false marks the list finished and stops
     * further load more.
     */
    override fun finishRefresh(success: Boolean,  hasMore:Boolean) {
        finishRefresh(success)
        refreshLayout.setNoMoreData(!hasMore)
    }

    override fun finishLoadMore(success: Boolean) {
        refreshLayout.finishLoadMore(success)
    }

    override fun finishLoadMore(success: Boolean, hasMore:Boolean) {
        // This calls the layout directly, so a subclass override of the one-argument
        // finishLoadMore is not reached here. finishRefresh(success, hasMore) does go through its
        // one-argument form.
        refreshLayout.finishLoadMore(success)
        refreshLayout.setNoMoreData(!hasMore)
    }
}
