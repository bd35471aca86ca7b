package ucux.app.dns.base

import ucux.frame.activity.base.BaseView

/**
 * A list screen that its presenter fills page by page: the first page replaces the list, later
 * pages are added, and each request ends its refresh or load-more state.
 */
interface BaseRefreshListView<T> : BaseView {

    fun renderRefreshResult(data: T?, hasMore: Boolean)

    fun renderLoadResult(data: T?, hasMore: Boolean)

    fun finishRefresh()

    fun finishLoadMore()
}
