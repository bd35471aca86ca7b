/*
 * Adapts a Kotlin function to the smart-refresh OnRefreshListener interface. Each pull-to-refresh
 * event passes its layout straight to that function.
 */
package ucux.app.dns.base

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

private class BaseRefreshListFragmentOnRefreshListener(
    private val function: (RefreshLayout) -> Unit,
) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        function(refreshLayout)
    }

}
