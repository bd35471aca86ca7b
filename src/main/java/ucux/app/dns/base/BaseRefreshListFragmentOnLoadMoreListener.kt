/*
 * Adapts a Kotlin function to the smart-refresh OnLoadMoreListener interface. Each load-more event
 * passes its layout straight to that function.
 */
package ucux.app.dns.base

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

private class BaseRefreshListFragmentOnLoadMoreListener(
    private val function: (RefreshLayout) -> Unit,
) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        function(refreshLayout)
    }

}
