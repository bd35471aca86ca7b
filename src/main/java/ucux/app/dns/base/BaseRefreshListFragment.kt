package ucux.app.dns.base

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import ucux.app.R
import ucux.frame.activity.base.impl.UxFragment

/**
 * A pull-to-refresh list fragment: a pull runs onRefresh, reaching the end runs onLoadmore, and
 * the presenter's results come back through renderRefreshResult and renderLoadResult.
 */
abstract class BaseRefreshListFragment<T> : UxFragment(), BaseRefreshListView<T> {

    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dns_fragment_refresh_list, container, false)

    override fun initViews(view: View?) {
        super.initViews(view)
        refreshLayout = view!!.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout.setOnRefreshListener { onRefresh(it) }
        refreshLayout.setOnLoadmoreListener { onLoadmore(it) }
    }

    abstract fun onRefresh(refreshlayout: RefreshLayout)

    abstract fun onLoadmore(refreshlayout: RefreshLayout)

    /** Shows the refresh header and runs onRefresh after [delayed] milliseconds. */
    fun invokeRefresh(delayed: Int = 0) {
        refreshLayout.autoRefresh(delayed)
    }

    override fun finishRefresh() {
        refreshLayout.finishRefresh()
    }

    override fun finishLoadMore() {
        refreshLayout.finishLoadmore()
    }
}
