package ucux.app.dns.base

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import ucux.app.R
import ucux.frame.activity.base.BaseActivityWithSkin

/**
 * A screen with a title bar over a pull-to-refresh list: a pull runs onRefresh, reaching the end
 * runs onLoadmore, and the presenter's results come back through renderRefreshResult and
 * renderLoadResult.
 */
abstract class BaseRefreshListActivity<T> : BaseActivityWithSkin(), BaseRefreshListView<T> {

    lateinit var navTitle: TextView
    lateinit var navMore: TextView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dns_activity_refresh_list)
        applyThemeColorStatusBar()
        navTitle = findViewById(ucux.bl.R.id.navTitle)
        navMore = findViewById(R.id.navMore)
        findViewById<View>(ucux.bl.R.id.navBack).setOnClickListener { finish() }
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout.setOnRefreshListener { onRefresh(it) }
        refreshLayout.setOnLoadmoreListener { onLoadmore(it) }
    }

    abstract fun onRefresh(refreshlayout: RefreshLayout)

    abstract fun onLoadmore(refreshlayout: RefreshLayout)

    /** Shows the refresh header and runs onRefresh after [delayed] milliseconds. */
    fun invokeRefresh(delayed: Int = 0) {
        refreshLayout.autoRefresh(delayed)
    }

    /** The view shown while the list is empty. */
    fun inflateEmptyView(): View = TextView(this).apply {
        text = "暂无数据"
        gravity = Gravity.CENTER
        minHeight = (resources.displayMetrics.density * 160).toInt()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun finishRefresh() {
        refreshLayout.finishRefresh()
    }

    override fun finishLoadMore() {
        refreshLayout.finishLoadmore()
    }
}
