/*
 * Applies the same refresh and load-more setup and finish calls as RefreshFragment to any
 * RefreshLayout, for screens that are not that fragment. The init methods return this so setup can
 * chain after construction, as in RefreshLayoutMgr(layout).initOnlyRefresh { ... }.
 */
package ucux.mdl.common.widget.refresh

import com.scwang.smartrefresh.layout.api.RefreshLayout

class RefreshLayoutMgr (val refreshLayout: RefreshLayout) : RefreshLoadMoreView {

    /**
     * Unlike RefreshFragment's version, this never calls setEnableRefresh(true), so refresh keeps
     * whatever enabled state the layout already has.
     */
    fun initOnlyRefresh(onRefresh: ((RefreshLayout?) -> Unit)):RefreshLayoutMgr {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            onRefresh.invoke(it)
        }
        return this
    }

    fun initRefreshAndLoadMore(onRefresh: ((RefreshLayout?) -> Unit), onLoadMore: (RefreshLayout?) -> Unit) :RefreshLayoutMgr{
        refreshLayout.setOnRefreshListener {
            onRefresh.invoke(it)
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMore.invoke(it)
        }
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true)
        refreshLayout.setEnableAutoLoadMore(true)
        return this
    }

    override fun finishRefresh(success: Boolean) {
        refreshLayout.finishRefresh(success)
    }

    override fun finishRefresh(success: Boolean,  hasMore:Boolean) {
        finishRefresh(success)
        refreshLayout.setNoMoreData(!hasMore)
    }

    override fun finishLoadMore(success: Boolean) {
        refreshLayout.finishLoadMore(success)
    }

    /**
     * Passing hasMore=true clears the no-more-data flag, so load more can fire again after an
     * earlier end of data.
     */
    override fun finishLoadMore(success: Boolean, hasMore:Boolean) {
        finishLoadMore(success)
        refreshLayout.setNoMoreData(!hasMore)
    }

    /**
     * The delay is in milliseconds and defaults to 50, matching RefreshFragment.startRefresh.
     */
    fun startRefresh(delayed:Int = 50){
        refreshLayout.autoRefresh(delayed)
    }
}
