package ucux.mdl.common.widget.refresh

/**
 * Ends a pull-to-refresh or a load-more, optionally telling whether more pages follow.
 */
interface RefreshLoadMoreView {
    fun finishRefresh(success: Boolean)

    fun finishRefresh(success: Boolean, hasMore: Boolean)

    fun finishLoadMore(success: Boolean)

    fun finishLoadMore(success: Boolean, hasMore: Boolean)
}
